package unnamed;

/**
 * The network data interface that graphTest.GraphTester takes; nothing calls a member of it.
 */
public interface NetworkDBI {
}
