/*
 * Boots the shared Brain singleton once per JVM and talks to it as a user would. start first
 * launches the ServiceStub process, then starts the Brain on a new temporary core file, replaces
 * the command deck with two commands and runs autoLearn. send clears the core's outputs, signals
 * the text and collects the replies. The service URLs are read when their classes load, so
 * startServiceStub must run before those classes are first used.
 */
package aida;

import aida.brain.Brain;
import aida.brain.cores.InterpretationInterface;
import aida.commands.Command;
import aida.commands.POSTagger;
import aida.commands.QuestionInquirer;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the Brain once per JVM as the desktop program does, with the real models, a new core and
 * the stand-in server of stubs/, and sends it sentences.
 */
public class TestBrain {

	private static boolean started = false;

	public static synchronized Brain start() throws Exception {
		if (!started) {
			startServiceStub();
			File core = new File(Files.createTempDirectory("aida").toFile(), "memboric.core");
			Brain.get().start(core, new File("en_pos_maxent.bin"), new File("en_sent.bin"));
			Brain.get().getMemboric().setCommandDeck(new Command[] {new POSTagger(), new QuestionInquirer()});
			Brain.get().autoLearn();
			started = true;
		}
		return Brain.get();
	}

	//Runs java stubs/ServiceStub.java on a free port and points the clients' URLs at it.
	public static void startServiceStub() throws Exception {
		int port;
		// Binding port 0 lets the system pick a free port. The socket is closed at once so the
		// ServiceStub process can bind that port itself.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		Process stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ServiceStub.java", "" + port).inheritIO().start();
		Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));
		String base = "http://localhost:" + port;
		System.setProperty("aida.search.url", base + "/search");
		System.setProperty("aida.speech.url", base + "/speech");
		System.setProperty("aida.weather.url", base + "/weather");
		// Polls up to 300 times at 100 ms each, about 30 s, until a connection succeeds.
		for (int i = 0; i < 300; i++) {
			try (Socket socket = new Socket("localhost", port)) {
				return;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("ServiceStub did not start");
	}

	//Sends the text through the Frontend and returns every output the core gives for it.
	public static List<String> reply(String text) throws Exception {
		return send(text, 60000);
	}

	public static List<String> send(String text, long timeout) throws Exception {
		InterpretationInterface core = Brain.get().getInterpreter().getCore();
		core.getOutput().clear();
		if (text != null) {
			Brain.get().sendFrontendSignal(text);
		}
		long end = System.currentTimeMillis() + timeout;
		// Waits for the first output, then 500 ms more so follow-on outputs can arrive, then until
		// the core is idle. With null text it only collects whatever comes.
		while (core.getOutput().isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		Thread.sleep(500);
		while (core.isWorking()) {
			Thread.sleep(50);
		}
		List<String> outputs = new ArrayList<String>(core.getOutput());
		core.getOutput().clear();
		return outputs;
	}

}
