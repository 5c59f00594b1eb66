package com.df.recharge;

/**
 * Part of the Recharge billing SDK's stand-in: told when the player confirms the exit.
 */
public interface ExitListener {
    void onExit();
}
