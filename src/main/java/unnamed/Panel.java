package unnamed;

/**
 * The container of a "containers" component
 */
public class Panel extends Container {
}
