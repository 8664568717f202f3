/*
 * Plugin contract for payment, tagged with plugin type 2, with a single pay entry point.
 */
package com.sylevo.third.iml;

import com.sylevo.PayParams;
import com.sylevo.Plugin;

public interface PayInterface extends Plugin {
    public static final int PLUGIN_TYPE = 2;


    /**
     * 支付
     *
     * @param payParams PayParams
     */
    void pay(PayParams payParams);
}
