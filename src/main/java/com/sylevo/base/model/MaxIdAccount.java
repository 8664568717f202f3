/*
 * Pairs an account name with a MaxIdWraper that holds a max_id string and an unread flag;
 * MaxIdFileUtil writes lists of these to a file and reads them back.
 */
package com.sylevo.base.model;

public class MaxIdAccount {

    String account;
    MaxIdWraper maxIdWraper;

    public MaxIdAccount() {
    }

    public MaxIdAccount(String account, MaxIdWraper maxIdWraper) {
        this.account = account;
        this.maxIdWraper = maxIdWraper;
    }

    /**
     * This constructor and the empty one leave maxIdWraper null, but listToJSon calls methods on
     * it, so it must be set before saving.
     */
    public MaxIdAccount(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }

    public MaxIdWraper getMaxIdWraper() {
        return maxIdWraper;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setMaxIdWraper(MaxIdWraper maxIdWraper) {
        this.maxIdWraper = maxIdWraper;
    }

    /**
     * Saved in the file as a single-entry object that maps max_id to isUnRead.
     */
    public static class MaxIdWraper {

        String max_id;
        boolean isUnRead;

        public MaxIdWraper(String max_id, boolean isUnRead) {
            this.max_id = max_id;
            this.isUnRead = isUnRead;
        }

        public String getMax_id() {
            return max_id;
        }

        public boolean isUnRead() {
            return isUnRead;
        }

        public void setMax_id(String max_id) {
            this.max_id = max_id;
        }

        public void setUnRead(boolean unRead) {
            isUnRead = unRead;
        }
    }
}
