/*
 * Share plugin contract; PLUGIN_TYPE 4 equals PLUGIN_TYPE_SHARE.
 */
package com.sylevo;

public interface ShareInterface extends Plugin{
    public static final int PLUGIN_TYPE = 4;
    
    public void share(ShareParams shareparams);
}
