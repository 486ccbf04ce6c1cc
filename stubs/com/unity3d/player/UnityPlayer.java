/*
 * Stand-in for Unity's player (the Unity engine isn't rebuilt): a message sent to a game object is printed.
 * To read the messages, set a UnityYodo1MessageListener through UnityYodo1SDK.onCreate.
 */
package com.unity3d.player;

public class UnityPlayer {
    /**
     * Prints the message, unlike Unity, which delivers it to the named game object.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        System.out.println("UnitySendMessage " + gameObject + "." + methodName + ": " + message);
    }
}
