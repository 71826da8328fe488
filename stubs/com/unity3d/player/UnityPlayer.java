// Stand-in for Unity's player: the engine is not rebuilt here. It prints each message that the
// plug-in sends to the game, one line each: gameObject methodName message.
package com.unity3d.player;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        System.out.println(gameObject + " " + methodName + " " + message);
    }
}
