/*
 * Order-creation answer. info holds the order id oi, the list of pay option strings and a discount
 * block.
 */
package com.sylevo.sdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * Order-creation answer: the order id, the pay options and the discount.
 */
public class PayOrderResult extends BaseData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String oi;
        private List<String> data_options;
        private DiscountBean discount;

        public String getOi() {
            return oi;
        }

        public List<String> getData_options() {
            return data_options;
        }

        public DiscountBean getDiscount() {
            return discount;
        }
    }

    /**
     * Unlike InfoBean, this class is Serializable, so the discount can be passed on alone. It is
     * nested in PayOrderResult, not in InfoBean.
     */
    public static class DiscountBean implements Serializable {
        /**
         * An int flag, so it reads 0 until it is set.
         */
        private int has_discount;
        private String discount_label;
        /**
         * Kept as a string, so it is shown or parsed exactly as given.
         */
        private String after_discount_money;

        public int getHas_discount() {
            return has_discount;
        }

        public String getDiscount_label() {
            return discount_label;
        }

        public String getAfter_discount_money() {
            return after_discount_money;
        }
    }
}
