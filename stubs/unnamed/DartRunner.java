package unnamed;

/* Stand-in for the engine's code runner, itself a messenger. */
public class DartRunner extends PlatformMessenger {
}
