/*
 * Declares the hooks of a command executor; every callback except release is handed the shared
 * blocking queue of pending commands, and start also receives the command being run.
 */
package com.hihonor.camera2.controller.startpreview.executor;

import com.hihonor.camera2.controller.startpreview.command.Command;

import java.util.concurrent.LinkedBlockingQueue;

public interface ExecutorInterface {
    public void release();

    public void onExecuteStart(LinkedBlockingQueue<Command> commands, Command command);

    public void onExecuteCancel(LinkedBlockingQueue<Command> commands, boolean isAllCommandCancel);

    public void onExecuteLater(LinkedBlockingQueue<Command> commands);

    public void onExecuteEnd(LinkedBlockingQueue<Command> commands);
}
