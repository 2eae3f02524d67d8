package com.hihonor.layeredtest;

import com.hihonor.camera.utils.Logger;
import com.hihonor.layeredtest.commands.Command;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs the layered test commands on the requests and results a flow hands over at each of its hook
 * points; with no command added, a hook point does nothing.
 */
public final class LayeredTestHook {
    private static final String TAG = "LayeredTest_LayeredTestHook";

    private static final List<Command> COMMANDS = new CopyOnWriteArrayList<>();

    private LayeredTestHook() {
    }

    /**
     * Add a command; it runs at every hook point whose target and flag it matches.
     *
     * @param command the command
     */
    public static void addCommand(Command command) {
        COMMANDS.add(command);
    }

    /**
     * Run the matching commands on a capture request or its builder.
     *
     * @param request the request or request builder
     * @param flag the hook point
     */
    public static void handleRequest(Object request, Command.Flag flag) {
        handle(request, flag);
    }

    /**
     * Run the matching commands on a capture result.
     *
     * @param result the capture result
     * @param flag the hook point
     */
    public static void handleResult(Object result, Command.Flag flag) {
        handle(result, flag);
    }

    private static void handle(Object target, Command.Flag flag) {
        for (Command command : COMMANDS) {
            if (command.matches(target, flag)) {
                HashMap reply = command.execute(target, flag);
                Logger.i(TAG, "command executed at " + flag + ": " + reply);
            }
        }
    }
}
