/*
 * Stand-in for the in-app billing client's exception (see IabHelper): carries the failed result.
 */
package jp.co.moregames.InAppBilling.utils;

public class IabException extends Exception {
    private final IabResult mResult;

    public IabException(IabResult result) {
        super(result.toString());
        mResult = result;
    }

    public IabResult getResult() {
        return mResult;
    }
}
