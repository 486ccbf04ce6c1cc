/*
 * Callback through which native code delivers a string message to a named method on a Unity game
 * object.
 */
package com.drateno.advert.unity;

public interface UnityYodo1MessageListener {
    /**
     * android调用unity方法
     */
    public void unitySendMessage(String gameObject,
                                 String callbackName,
                                 String sendMsg);
}
