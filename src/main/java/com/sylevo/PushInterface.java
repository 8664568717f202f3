/*
 * Contract for push plugins; its PLUGIN_TYPE of 3 matches PLUGIN_TYPE_PUSH in Plugin.
 */
package com.sylevo;

public interface PushInterface extends Plugin{
    public static final int PLUGIN_TYPE = 3;
    
    public void startPush();
    
    public void stopPush();
    
    public void addAlias(String alias);
    
    public void removeAlias(String alias);
    
    public void addTags(String ... tags);
    
    public void removeTags(String ... tags);
    
    public void scheduleNotification(String msg);

}
