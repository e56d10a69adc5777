package cis.bbrains.multiworlds;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

/**
 * Enables the plug-in on a stand-in server as the server does. What the server's console prints is
 * kept in CONSOLE, and every https address answers with FEED, so no test reaches the network.
 */
public class TestServer {
	public static final ByteArrayOutputStream CONSOLE = new ByteArrayOutputStream();
	public static volatile String FEED = "[]";

	static {
		System.setOut(new PrintStream(CONSOLE, true));
		// The JVM takes a handler factory only once, which is why it is set in this static block;
		// null for other protocols keeps the default handlers.
		URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
			@Override protected URLConnection openConnection(URL url) {
				return new URLConnection(url) {
					@Override public void connect() {}
					@Override public InputStream getInputStream() { return new ByteArrayInputStream(FEED.getBytes()); }
				};
			}
		});
	}

	public static Main enable(Path folder, boolean vault) throws Exception {
		Bukkit.start(folder.toFile());
		return enable(vault);
	}

	/**
	 * Enables the plug-in on the server that was started last.
	 */
	public static Main enable(boolean vault) throws Exception {
		// Cleared so that a test's checks on CONSOLE see only this enable.
		CONSOLE.reset();
		// Vault counts as enabled by name alone; its services are registered separately, if at
		// all.
		if (vault) Bukkit.getPluginManager().enablePlugin(() -> "Vault");
		Main plug = new Main();
		// Enabled on the main thread, as a server does; get() waits until that is done.
		Bukkit.getScheduler().callSyncMethod(plug, () -> {Bukkit.getPluginManager().enablePlugin(plug); return null;}).get();
		return plug;
	}

	/**
	 * Enables the plug-in with the bundled files and waits for it to load the world of worlds.yml.
	 */
	public static Main enableAndLoad(Path folder) throws Exception {
		Main plug = enable(folder, true);
		await(() -> Bukkit.getWorld("world_flat") != null);
		return plug;
	}

	public static void await(BooleanSupplier done) throws InterruptedException {
		// Polls up to 200 times at 50 ms, so about 10 seconds, then fails if the condition still
		// does not hold.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) Thread.sleep(50);
		assertTrue(done.getAsBoolean());
	}

	/**
	 * A sender that keeps what it is told.
	 */
	public static class Sender implements CommandSender {
		/**
		 * Messages may arrive from asynchronous tasks, so the list takes concurrent adds.
		 */
		public final List<String> said = new CopyOnWriteArrayList<>();
		public final Set<String> perms = new HashSet<>();
		public boolean op = true;

		@Override public void sendMessage(String message) { said.add(message); }
		@Override public boolean hasPermission(String name) { return perms.contains(name); }
		@Override public boolean isOp() { return op; }

		public void told(String message) throws InterruptedException {
			// Waits, since a message may come from a task still running; startsWith also matches a
			// message with text after it.
			await(() -> said.stream().anyMatch(m -> m.startsWith(message)));
		}
	}

	public static class Console extends Sender implements ConsoleCommandSender {
	}

	public static class TestPlayer extends Sender implements Player {
		public volatile Location location;
		public volatile GameMode mode;

		public TestPlayer(Location location) {
			this.location = location;
			// A player is online once it is in the server's list.
			Bukkit.getOnlinePlayers().add(this);
		}

		@Override public Location getLocation() { return location; }
		@Override public void setGameMode(GameMode mode) { this.mode = mode; }

		@Override public boolean teleport(Location location) {
			this.location = location;
			return true;
		}
	}
}
