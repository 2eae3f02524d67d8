/*
 * Declares a runnable start-preview command that carries a settable idle, waiting or executing
 * state.
 */
package com.hihonor.camera2.controller.startpreview.command;

public interface Command {
    public void execute();

    public CommandState getCommandState();

    public void setCommandState(CommandState commandState);

    public enum CommandState {
        IDLE,
        WAITING,
        EXECUTING,
    }
}
