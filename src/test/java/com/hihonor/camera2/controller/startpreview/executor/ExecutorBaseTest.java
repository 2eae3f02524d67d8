/*
 * Tests ExecutorBase on a single queue shared by executors that each own one Command class.
 * Recorded logs its name on execute and keeps its state. Streaming and Switching differ only in
 * class, which lets each executor tell its own commands apart. The tests check that only the queue
 * head runs, that ending, cancelling and deferring act only for the owning executor, and that
 * release stops further runs.
 */
package com.hihonor.camera2.controller.startpreview.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.hihonor.camera2.controller.startpreview.command.Command;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ExecutorBaseTest {
    private final List<String> runs = new ArrayList<>();

    /**
     * A new command starts IDLE, and its state changes only through setCommandState.
     */
    private class Recorded implements Command {
        private final String name;
        private CommandState state = CommandState.IDLE;

        Recorded(String name) {
            this.name = name;
        }

        @Override
        public void execute() {
            runs.add(name);
        }

        @Override
        public CommandState getCommandState() {
            return state;
        }

        @Override
        public void setCommandState(CommandState commandState) {
            state = commandState;
        }
    }

    /**
     * Empty subclasses that exist only as distinct types for the executors to match.
     */
    private final class Streaming extends Recorded {
        Streaming(String name) {
            super(name);
        }
    }

    private final class Switching extends Recorded {
        Switching(String name) {
            super(name);
        }
    }

    @Test
    public void onlyTheHeadRunsAndOnlyItsOwnExecutorEndsIt() {
        LinkedBlockingQueue<Command> queue = new LinkedBlockingQueue<>();
        ExecutorBase streaming = new ExecutorBase(Streaming.class);
        ExecutorBase switching = new ExecutorBase(Switching.class);
        Switching mode = new Switching("mode");
        Streaming preview = new Streaming("preview");

        // mode reaches an empty queue and runs. preview queues behind it without running and is
        // marked WAITING.
        switching.onExecuteStart(queue, mode);
        streaming.onExecuteStart(queue, preview);
        assertEquals(List.of("mode"), runs);
        assertEquals(Command.CommandState.WAITING, preview.getCommandState());

        // The streaming executor's end leaves mode at the head, because mode is not its type.
        streaming.onExecuteEnd(queue);
        assertSame(mode, queue.peek());

        // Ending mode sets it back to IDLE and removes it. preview then runs and becomes the head.
        switching.onExecuteEnd(queue);
        assertEquals(List.of("mode", "preview"), runs);
        assertEquals(Command.CommandState.IDLE, mode.getCommandState());
        assertSame(preview, queue.peek());
    }

    @Test
    public void cancellingAllDropsTheWaitingOnesOfThatKindAndLaterRequeues() {
        LinkedBlockingQueue<Command> queue = new LinkedBlockingQueue<>();
        ExecutorBase streaming = new ExecutorBase(Streaming.class);
        ExecutorBase switching = new ExecutorBase(Switching.class);
        streaming.onExecuteStart(queue, new Streaming("first"));
        streaming.onExecuteStart(queue, new Streaming("second"));
        switching.onExecuteStart(queue, new Switching("mode"));

        // first ran on arrival, and second and mode waited behind it. After the cancel, both
        // Streaming commands are gone and mode has run, so one command is left.
        streaming.onExecuteCancel(queue, true);
        assertEquals(List.of("first", "mode"), runs);
        assertEquals(1, queue.size());

        // other waits behind mode.
        switching.onExecuteStart(queue, new Switching("other"));
        // Deferring puts the head back at the tail, so other runs and both stay queued.
        switching.onExecuteLater(queue);
        assertEquals(List.of("first", "mode", "other"), runs);
        assertEquals(2, queue.size());

        // After release, ending the head runs nothing more, and runs stays at three.
        switching.release();
        switching.onExecuteEnd(queue);
        assertEquals(3, runs.size());
    }
}
