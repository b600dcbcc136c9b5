/*
 * Looks up a fixed adjust token and price for a store product id. The data sits in three static
 * catalogs: regular items, side stories and bonus stories. Each lookup builds its catalog on its
 * first call. It then scans the list in insertion order and returns the first entry whose product
 * id equals the argument, or null when none matches. Entries have no setters and the lists are
 * private, so every caller gets the same shared instances.
 */
package jp.co.welrovan.game;

import java.util.ArrayList;
import java.util.List;

public class AdjustPurchaseEvent {

    /**
     * Regular item catalog, null until the first getPurchaseEvent call fills it with six entries
     * priced from 120 to 4200.
     */
    private static List<AdjustPurchaseEvent> list;
    private static List<AdjustPurchaseEvent> sideStorylist;
    private static List<AdjustPurchaseEvent> bonusStorylist;

    /**
     * The scan compares with equals on the stored id, so a null productId matches nothing and
     * yields null; if an id were listed twice, the earlier entry would win.
     */
    static AdjustPurchaseEvent getPurchaseEvent(String productId) {

        // The null check is the only thing that guards the one-time fill; after it, calls only
        // read the list.
        if(list==null) {
            list = new ArrayList<AdjustPurchaseEvent>();
            list.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.princeofbeautyforeign_001", "u9ahc3", 120.00));
            list.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.princeofbeautyforeign_002", "mbergg", 480.00));
            list.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.princeofbeautyforeign_003", "v3zskr", 840.00));
            list.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.princeofbeautyforeign_004", "qqxclb", 1600.00));
            list.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.princeofbeautyforeign_005", "l2uooa", 2500.00));
            list.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.princeofbeautyforeign_006", "uey3gb", 4200.00));
        }

        for (AdjustPurchaseEvent item : list) {
            if(item.getProductId().equals(productId)) {
                return item;
            }
        }

        return null;
    }

    static AdjustPurchaseEvent getSideStoryPurchaseEvent(String productId) {

        // This lookup creates its list on first use like the others, with the same scan and the
        // same null result on a miss.
        if(sideStorylist==null) {
            sideStorylist = new ArrayList<AdjustPurchaseEvent>();
        }

        for (AdjustPurchaseEvent item : sideStorylist) {
            if(item.getProductId().equals(productId)){
                return item;
            }
        }

        return null;

    }

    static AdjustPurchaseEvent getBonusStoryPurchaseEvent(String productId){

        // Sixteen entries follow: eight main ones at 360 and eight album ones at 480. For example,
        // the id ending in album_2_5_11 resolves to token acsmwu and price 480.
        if(bonusStorylist==null) {
            bonusStorylist = new ArrayList<AdjustPurchaseEvent>();
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.princeofbeautyforeign_bonusstory_main_1_1_10", "k5e84o", 360.00));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.princeofbeautyforeign_bonusstory_main_1_5_10", "re1zdc", 360.00));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.princeofbeautyforeign_bonusstory_main_2_1_10", "3itxdl", 360.00));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.princeofbeautyforeign_bonusstory_main_2_5_11", "r1jh3k", 360.00));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.princeofbeautyforeign_bonusstory_main_3_1_10", "iveead", 360.00));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.princeofbeautyforeign_bonusstory_main_3_5_15", "y5vrlx", 360.00));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.princeofbeautyforeign_bonusstory_main_4_1_10", "6xww1e", 360.00));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.princeofbeautyforeign_bonusstory_main_4_5_10", "jed3nw", 360.00));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.princeofbeautyforeign_bonusstory_album_1_1_10", "iyiqge", 480.00));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.princeofbeautyforeign_bonusstory_album_1_5_10", "idknu8", 480.00));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.princeofbeautyforeign_bonusstory_album_2_1_10", "vwgd86", 480.00));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.princeofbeautyforeign_bonusstory_album_2_5_11", "acsmwu", 480.00));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.princeofbeautyforeign_bonusstory_album_3_1_10", "fzmc8a", 480.00));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.princeofbeautyforeign_bonusstory_album_3_5_15", "g9tx25", 480.00));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.princeofbeautyforeign_bonusstory_album_4_1_10", "8e295e", 480.00));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.princeofbeautyforeign_bonusstory_album_4_5_10", "s1cxwd", 480.00));
        }

        for (AdjustPurchaseEvent item : bonusStorylist) {
            if(item.getProductId().equals(productId)){
                return item;
            }
        }

        return null;
    }

    /**
     * Set once in the constructor and used as the lookup key by all three scans.
     */
    private String productId;
    private String adjustToken;
    private double price;

    /**
     * Package-private, so only code in this package can create catalog entries.
     */
    AdjustPurchaseEvent(String productId, String adjustToken, double price) {
        this.productId = productId;
        this.adjustToken = adjustToken;
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public String getAdjustToken() {
        return adjustToken;
    }

    public double getPrice() {
        return price;
    }

}
