package com.hihonor.camera2.controller.startpreview.executor;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.controller.startpreview.command.Command;

import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs the commands of one kind from the queue that all executors share. The head of the queue is
 * the command running; it is taken off when its executor hears that it ended or was cancelled, and
 * the next command, of whichever kind, then runs.
 */
public class ExecutorBase implements ExecutorInterface {
    private static final String TAG = "ExecutorBase";

    private final Class<? extends Command> commandType;

    private volatile boolean isReleased = false;

    public ExecutorBase(Class<? extends Command> commandType) {
        this.commandType = commandType;
    }

    @Override
    public void release() {
        isReleased = true;
    }

    @Override
    public void onExecuteStart(LinkedBlockingQueue<Command> commands, Command command) {
        if (isReleased || command == null) {
            return;
        }
        synchronized (commands) {
            command.setCommandState(Command.CommandState.WAITING);
            commands.offer(command);
            Logger.d(TAG, "queued " + command.getClass().getSimpleName() + ", queue size " + commands.size());
        }
        executeHead(commands);
    }

    @Override
    public void onExecuteEnd(LinkedBlockingQueue<Command> commands) {
        removeExecutingHead(commands);
        executeHead(commands);
    }

    /**
     * Takes off the running command of this kind; with isAllCommandCancel, the waiting ones of this
     * kind go too.
     */
    @Override
    public void onExecuteCancel(LinkedBlockingQueue<Command> commands, boolean isAllCommandCancel) {
        removeExecutingHead(commands);
        if (isAllCommandCancel) {
            synchronized (commands) {
                Iterator<Command> iterator = commands.iterator();
                while (iterator.hasNext()) {
                    Command command = iterator.next();
                    if (commandType.isInstance(command)
                            && command.getCommandState() != Command.CommandState.EXECUTING) {
                        command.setCommandState(Command.CommandState.IDLE);
                        iterator.remove();
                    }
                }
            }
        }
        executeHead(commands);
    }

    /**
     * The running command of this kind goes back to wait at the end of the queue.
     */
    @Override
    public void onExecuteLater(LinkedBlockingQueue<Command> commands) {
        synchronized (commands) {
            Command head = commands.peek();
            if (!isExecutingOfThisKind(head)) {
                return;
            }
            commands.poll();
            head.setCommandState(Command.CommandState.WAITING);
            commands.offer(head);
        }
        executeHead(commands);
    }

    private boolean isExecutingOfThisKind(Command command) {
        return commandType.isInstance(command) && command.getCommandState() == Command.CommandState.EXECUTING;
    }

    private void removeExecutingHead(LinkedBlockingQueue<Command> commands) {
        synchronized (commands) {
            Command head = commands.peek();
            if (isExecutingOfThisKind(head)) {
                commands.poll();
                head.setCommandState(Command.CommandState.IDLE);
            }
        }
    }

    /**
     * Starts the head of the queue when it is still waiting; a running head keeps the others
     * waiting.
     */
    private void executeHead(LinkedBlockingQueue<Command> commands) {
        if (isReleased) {
            return;
        }
        Command head;
        synchronized (commands) {
            head = commands.peek();
            if (head == null || head.getCommandState() != Command.CommandState.WAITING) {
                return;
            }
            head.setCommandState(Command.CommandState.EXECUTING);
        }
        Logger.d(TAG, "execute " + head.getClass().getSimpleName());
        head.execute();
    }
}
