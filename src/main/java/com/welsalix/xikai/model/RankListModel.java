/*
 * Holds the leaderboard reply. data carries two separate lists: best_seller with name, price and
 * img, and most_song with only name and img.
 */
package com.welsalix.xikai.model;

import java.util.List;

/**
 * Reply of "Student/getLeaderboardList". code is the String status that NetResulyCallBack also reads.
 */
public class RankListModel {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The two lists are independent: nothing ties best_seller.get(i) to most_song.get(i), and
         * they may differ in length.
         */
        private List<BestSellerBean> best_seller;
        private List<MostSongBean> most_song;

        public List<BestSellerBean> getBest_seller() {
            return best_seller;
        }

        public List<MostSongBean> getMost_song() {
            return most_song;
        }

        public static class BestSellerBean {
            private String name;
            /**
             * Price stays a String, so parse it before comparing: as text, "100" sorts before
             * "20".
             */
            private String price;
            private String img;

            public String getName() {
                return name;
            }

            public String getPrice() {
                return price;
            }

            public String getImg() {
                return img;
            }
        }

        public static class MostSongBean {
            private String name;
            private String img;

            public String getName() {
                return name;
            }

            public String getImg() {
                return img;
            }
        }
    }
}
