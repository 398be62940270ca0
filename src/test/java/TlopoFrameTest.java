/*
 * Drives the TlopoFrame program end to end through its real Swing components. Each test writes CSV
 * input under files/, calls main, picks out the visible frame, and then reads texts or clicks
 * buttons found by walking the component tree. The helpers all, texts and button do that search.
 * close disposes every frame after each test, so the next start finds only its own frame.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// Runs in target/test-run (Surefire's workingDirectory), where it writes its own files/.
class TlopoFrameTest {

	/**
	 * A relative path, so it resolves against the working directory named above.
	 */
	private static final Path FILES = Path.of("files");

	// Writes the input files and starts the program as a user does.
	private static Frame start(String users) throws Exception {
		Files.createDirectories(FILES);
		// The header line carries the total that the first test expects as "Total Game Population:
		// 930". The unavailable row has only a name and a status, with no count or message.
		Files.writeString(FILES.resolve("server_data.csv"),
				"3 930\nAbassa,available,820,Double gold\nCortez,available,110,none\nMarceau,unavailable\n");
		Files.writeString(FILES.resolve("users.csv"), users);
		TlopoFrame.main(new String[0]);
		// getFrames also returns frames disposed by earlier tests, so the isVisible check is what
		// selects the newly opened one.
		for (Frame frame : Frame.getFrames())
			if (frame instanceof TlopoFrame && frame.isVisible())
				return frame;
		throw new AssertionError("no TlopoFrame open");
	}

	// Every component in the frame, in the order they were added.
	private static List<Component> all(Container container) {
		List<Component> found = new ArrayList<>();
		// Depth-first, with each container added before its children, so the result follows add
		// order.
		for (Component c : container.getComponents()) {
			found.add(c);
			if (c instanceof Container)
				found.addAll(all((Container) c));
		}
		return found;
	}

	private static List<String> texts(Frame frame) {
		// Components other than panes and buttons map to null and are dropped by the filter.
		return all(frame).stream().map(c -> c instanceof JTextPane ? ((JTextPane) c).getText()
				: c instanceof AbstractButton ? ((AbstractButton) c).getText() : null)
				.filter(t -> t != null).collect(Collectors.toList());
	}

	private static AbstractButton button(Frame frame, String text) {
		return (AbstractButton) all(frame).stream()
				.filter(c -> c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
				.findFirst().orElseThrow();
	}

	@AfterEach
	void close() {
		for (Frame frame : Frame.getFrames())
			frame.dispose();
	}

	@Test
	void startScreenShowsServers() throws Exception {
		Frame frame = start("");
		List<String> texts = texts(frame);
		for (String t : List.of("Total Game Population: 930", "Abassa", "820", "Double gold", "Cortez", "110", "Marceau"))
			assertTrue(texts.contains(t), t);
		// Seven panes: no message for "none", nothing but the name for the unavailable server.
		assertEquals(7, all(frame).stream().filter(c -> c instanceof JTextPane).count());
		// An ImageIcon built from a file name takes that name as its description. Sorting makes
		// the check independent of layout order: one background, a green lamp for each available
		// server and a red one for Marceau.
		List<String> lamps = all(frame).stream().filter(c -> c instanceof JLabel && ((JLabel) c).getIcon() != null)
				.map(c -> ((ImageIcon) ((JLabel) c).getIcon()).getDescription()).collect(Collectors.toList());
		assertEquals(List.of("./images/bg.jpg", "./images/green.png", "./images/green.png", "./images/red.png"),
				lamps.stream().sorted().collect(Collectors.toList()));
	}

	@Test
	void nextListsAccounts() throws Exception {
		Frame frame = start("0,Jack,jack77,pearl\n2,Anne,anne12,cutlass\n");
		button(frame, "Next ->").doClick();
		List<String> texts = texts(frame);
		assertTrue(texts.containsAll(List.of("Choose an Account", "0: Jack", "2: Anne", "Add an Account")), texts.toString());
		// Disposes the first frame so the second start cannot return it.
		close();

		frame = start("");
		button(frame, "Next ->").doClick();
		assertFalse(texts(frame).contains("Choose an Account"));
		assertTrue(texts(frame).contains("Add an Account"));
	}

	@Test
	void addAccountAppendsAndRelists() throws Exception {
		Frame frame = start("0,Jack,jack77,pearl\n");
		button(frame, "Next ->").doClick();
		// The input fields from top to bottom: name, id (login), password.
		List<JTextPane> fields = all(frame).stream().filter(c -> c instanceof JTextPane && ((JTextPane) c).isEditable())
				.map(c -> (JTextPane) c).sorted(Comparator.comparingInt(Component::getY)).collect(Collectors.toList());
		// The order of these indices relies on sorting by Y, not on the order the fields were
		// added.
		fields.get(0).setText("Anne");
		fields.get(1).setText("anne12");
		fields.get(2).setText("cutlass");
		button(frame, "Add Account").doClick();
		// The expected file ends without the trailing newline the test wrote.
		assertEquals("0,Jack,jack77,pearl\n2,Anne,anne12,cutlass", Files.readString(FILES.resolve("users.csv")));
		assertTrue(texts(frame).containsAll(List.of("0: Jack", "2: Anne")));
	}

	@Test
	void choosingAccountWritesIdAndExits() throws Exception {
		Frame frame = start("0,Jack,jack77,pearl\n12,Anne,anne12,cutlass\n");
		button(frame, "Next ->").doClick();
		List<Integer> exits = new ArrayList<>();
		// Refuses System.exit so that the test run goes on, keeping its status.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// The status is recorded before throwing, because the throw stops the exit.
				exits.add(status);
				throw new SecurityException("exit refused");
			}
		});
		try {
			((JRadioButton) button(frame, "12: Anne")).doClick();
		} finally {
			// Restored in finally, so a failing click cannot leave exits blocked for later tests.
			System.setSecurityManager(null);
		}
		assertEquals("12", Files.readString(FILES.resolve("selected_account.txt")));
		// Exactly one exit, with status 0.
		assertEquals(List.of(0), exits);
	}
}
