package unnamed;

/**
 * How a container arranges its widgets; each layout keeps its numbers, drawing is the renderer's
 */
public abstract class Layout {
}
