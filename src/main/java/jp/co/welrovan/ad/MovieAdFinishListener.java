package jp.co.welrovan.ad;

/**
 * Tells the game how a movie ad ended: isShown is true when it was watched to the reward, and
 * req_code is the request code given to the show call.
 */
public interface MovieAdFinishListener {
    void onAdFinished(boolean isShown, int req_code);

    /**
     * In ChartboostHelper this is called when the ad is closed after onAdFinished(true, ...) was
     * already reported.
     */
    void onCloseEndCard();
}
