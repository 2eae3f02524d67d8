package engine;

/**
 * The engine context of a vision model, kept per client by the session manager. The files call no
 * member of it.
 */
public interface EngineContext {
}
