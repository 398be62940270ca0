import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Scanner;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JRadioButton;
import javax.swing.JTextPane;

public class TlopoFrame extends JFrame {

	private static final int WIDTH = 800, HEIGHT = 500;
	private static final String SEL_ACC = "./files/selected_account.txt";

	private static final String SERV_INFO = "./files/server_data.csv";
	private static final String USERS = "./files/users.csv";

	private static final Font timesRoman = new Font("TimesRoman", Font.PLAIN, 16);
	private static final Font timesRomanB = new Font("TimesRoman", Font.BOLD, 16);
	private static final ImageIcon icon = new ImageIcon("./images/icon.png");
	private static final ImageIcon bgImage = new ImageIcon("./images/bg.jpg");
	private static final ImageIcon green = new ImageIcon("./images/green.png");
	private static final ImageIcon red = new ImageIcon("./images/red.png");

	private JLayeredPane layers = new JLayeredPane();

	private Scanner sc;

	private TlopoFrame() {

		// Making a "Layered Frame".
		layers.setPreferredSize(new Dimension(WIDTH, HEIGHT));
		add(layers);

		// Setting the background image on the bottom layer.
		JLabel label = new JLabel(bgImage);
		label.setBounds(0, 0, WIDTH, HEIGHT);
		// DEFAULT_LAYER is below PALETTE_LAYER, so every later component is drawn over this
		// background.
		layers.add(label, JLayeredPane.DEFAULT_LAYER);

		// Scanning the data from the server information file.
		try {
			sc = new Scanner(new FileInputStream(SERV_INFO));
		} catch (Exception e) {
			System.err.println("IOException reading file " + SERV_INFO);
		}
		// The server file starts with the server count and then the total population. The
		// nextLine() below consumes the rest of that header line, so the loop reads whole server
		// rows.
		int serverCount = sc.nextInt();
		int population = sc.nextInt();
		sc.nextLine();	// Skip to next line.

		// Setting the total population label, bounds and adjusting.
		JTextPane populationPane = new JTextPane();
		populationPane.setText("Total Game Population: " + population);
		populationPane.setEditable(false);
		populationPane.setForeground(Color.WHITE);
		populationPane.setOpaque(false);
		populationPane.setFont(timesRoman);
		populationPane.setBounds(425, 15, 250, 25);
		layers.add(populationPane, JLayeredPane.PALETTE_LAYER);

		JTextPane namePane, serverPopulationPane, messagePane;
		JLabel statusIcon;
		for (int row = 0; row < serverCount; row++) {
			// A row is name,status[,population,message]. An "available" row needs all four fields,
			// while other rows only need the first two.
			String[] data = sc.nextLine().split(",");

			// Making, positioning and adjusting a label with the server's name.
			namePane = new JTextPane();
			namePane.setText(data[0]);
			namePane.setEditable(false);
			namePane.setForeground(Color.WHITE);
			namePane.setOpaque(false);
			namePane.setFont(timesRoman);
			// Rows are 24 px apart starting at y=100. For example, row 2 sits at y=148, and every
			// column of that row uses the same y.
			namePane.setBounds(50, 100 + 24 * row, 75, 25);

			// If the server is available, we have more informations;
			// we set the status icon to green and add the second column.
			// And finally, if the server has a message, we add a message column.
			if ("available".equals(data[1])) {
				statusIcon = new JLabel(green);

				// Making, positioning and adjusting a label with the server's population.
				serverPopulationPane = new JTextPane();
				serverPopulationPane.setText(data[2]);
				serverPopulationPane.setEditable(false);
				serverPopulationPane.setForeground(Color.WHITE);
				serverPopulationPane.setOpaque(false);
				serverPopulationPane.setFont(timesRoman);
				serverPopulationPane.setBounds(135, 100 + 24 * row, 75, 25);
				layers.add(serverPopulationPane, JLayeredPane.PALETTE_LAYER);

				// If the server has a message, set it to the right of the other server infos.
				if (!"none".equals(data[3])) {
					messagePane = new JTextPane();
					messagePane.setText(data[3]);
					messagePane.setEditable(false);
					messagePane.setForeground(Color.WHITE);
					messagePane.setOpaque(false);
					messagePane.setFont(timesRoman);
					messagePane.setBounds(175, 100 + 24 * row, 400, 25);
					layers.add(messagePane, JLayeredPane.PALETTE_LAYER);
				}
			}

			// If the server is unavailable we don't read its other fields and just set the status icon to red.
			else {
				statusIcon = new JLabel(red);
			}

			// Positioning the status icon.
			statusIcon.setBounds(25, 100 + 24 * row, 17, 17);

			// Adding the server name and status icon to the layers.
			layers.add(namePane, JLayeredPane.PALETTE_LAYER);
			layers.add(statusIcon, JLayeredPane.PALETTE_LAYER);
		}

		// Making, adding and adjusting the "Next ->" button.
		JButton button = new JButton("Next ->");
		button.setFont(timesRoman);
		button.setForeground(Color.WHITE);
		button.setBackground(new Color(19, 18, 14));
		button.setOpaque(true);
		button.setBounds(685, 15, 100, 40);
		button.setFocusPainted(false);
		button.setBorderPainted(false);
		layers.add(button, JLayeredPane.PALETTE_LAYER);
		button.addActionListener(e ->{
			// Calling next() on button press.
			try {
				next();
			} catch (Exception ex) {
				System.err.println("IOException when next() was called.");
			}
		});

		setBackground(Color.BLACK);
		setIconImage(icon.getImage());
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setSize(WIDTH, HEIGHT);
		setLocationRelativeTo(null);
		// The frame is shown only after all components are added, so the first paint already has
		// the full server list.
		setVisible(true);
	}

	// Method which is called when the button from the home frame gets pressed.
	private void next() throws IOException {

		// Reseting the frame, basically removing all components from the Layered Frame.
		resetFrame();

		// Scanning the data from the users file.
		sc = new Scanner(new FileInputStream(USERS));
		// addX stays 150 when the users file is empty. The add-account form then takes the left
		// side, with its labels at x=50.
		int addX = 150, accountCount = 0;

		// If there exist any accounts, display them.
		if (sc.hasNextLine()) {

			// Setting the choose account label, bounds and adjusting.
			JTextPane pane = new JTextPane();
			pane.setText("Choose an Account");
			pane.setEditable(false);
			pane.setForeground(Color.WHITE);
			pane.setOpaque(false);
			pane.setFont(timesRomanB);
			pane.setBounds(50, 100, 200, 25);
			layers.add(pane, JLayeredPane.PALETTE_LAYER);

			// Show the accounts.
			int row = 1;
			while (sc.hasNextLine()) {
				String[] data = sc.nextLine().split(",");

				// Making, positioning and adjusting the radio buttons that select the account.
				JRadioButton button = new JRadioButton(data[0] + ": " + data[1]);
				button.setBounds(20, 95 + 24 * row, 200, 25);
				button.setFont(timesRoman);
				button.setForeground(Color.WHITE);
				// A fully transparent background together with setOpaque(false) lets the
				// background image show behind each radio button.
				button.setBackground(new Color(0, 0, 0, 0));
				button.setOpaque(false);
				button.setFocusPainted(false);
				button.setBorderPainted(false);
				button.addActionListener(e -> {
					// If a button gets pressed we write the selected account id to a file.
					try {
						// The selected account's first field replaces the file's contents. The
						// program exits only after that write has succeeded.
						PrintWriter pw = new PrintWriter(new FileOutputStream(SEL_ACC));
						pw.print(data[0]);
						pw.flush();
						pw.close();
						System.exit(0);
					} catch (Exception ex) {
						// The first character of the button text is the first character of the
						// account's id.
						System.err.println("IOException when radio button " + button.getText().charAt(0) + " was pressed.\n" + ex);
					}
				});
				layers.add(button, JLayeredPane.PALETTE_LAYER);

				row++;
			}
			sc.close();
			addX = 400;
			// Because row starts at 1 and is incremented once per line, accountCount ends one
			// above the line count. With three account lines it is 4, and with no lines it stays
			// 0.
			accountCount = row;
		}
		// This is copied into a local that the listener below can capture.
		int newId = accountCount;

		// Setting the "Add an account" label, bounds and adjusting.
		JTextPane pane = new JTextPane();
		pane.setText("Add an Account");
		pane.setEditable(false);
		pane.setForeground(Color.WHITE);
		pane.setOpaque(false);
		pane.setFont(timesRomanB);
		pane.setBounds(addX, 100, 200, 25);
		layers.add(pane, JLayeredPane.PALETTE_LAYER);

		// Making, positioning and adjusting the account id label.
		JTextPane idLabelPane = new JTextPane();
		idLabelPane.setText("Account ID:");
		idLabelPane.setEditable(false);
		idLabelPane.setForeground(Color.WHITE);
		idLabelPane.setOpaque(false);
		idLabelPane.setFont(timesRoman);
		idLabelPane.setBounds(addX - 100, 150, 100, 25);
		layers.add(idLabelPane, JLayeredPane.PALETTE_LAYER);

		// Making, positioning and adjusting the password label.
		JTextPane passwordLabelPane = new JTextPane();
		passwordLabelPane.setText("Password:");
		passwordLabelPane.setEditable(false);
		passwordLabelPane.setForeground(Color.WHITE);
		passwordLabelPane.setOpaque(false);
		passwordLabelPane.setFont(timesRoman);
		passwordLabelPane.setBounds(addX - 100, 175, 100, 25);
		layers.add(passwordLabelPane, JLayeredPane.PALETTE_LAYER);

		// Making, positioning and adjusting the name label.
		JTextPane nameLabelPane = new JTextPane();
		nameLabelPane.setText("Account Name:");
		nameLabelPane.setEditable(false);
		nameLabelPane.setForeground(Color.WHITE);
		nameLabelPane.setOpaque(false);
		nameLabelPane.setFont(timesRoman);
		nameLabelPane.setBounds(addX - 100, 125, 125, 25);
		layers.add(nameLabelPane, JLayeredPane.PALETTE_LAYER);

		// Making, positioning and adjusting the id input field.
		JTextPane idField = new JTextPane();
		idField.setEditable(true);
		idField.setForeground(Color.BLACK);
		idField.setBackground(Color.WHITE);
		idField.setOpaque(true);
		idField.setFont(timesRoman);
		idField.setBounds(addX + 20, 150, 200, 17);
		layers.add(idField, JLayeredPane.PALETTE_LAYER);

		// Making, positioning and adjusting the password input field.
		JTextPane passwordField = new JTextPane();
		passwordField.setEditable(true);
		passwordField.setForeground(Color.BLACK);
		passwordField.setBackground(Color.WHITE);
		passwordField.setOpaque(true);
		passwordField.setFont(timesRoman);
		passwordField.setBounds(addX + 20, 175, 200, 17);
		layers.add(passwordField, JLayeredPane.PALETTE_LAYER);

		// Making, positioning and adjusting the name input field.
		JTextPane nameField = new JTextPane();
		nameField.setEditable(true);
		nameField.setForeground(Color.BLACK);
		nameField.setBackground(Color.WHITE);
		nameField.setOpaque(true);
		nameField.setFont(timesRoman);
		nameField.setBounds(addX + 20, 125, 200, 17);
		layers.add(nameField, JLayeredPane.PALETTE_LAYER);

		// Making, positioning and bounding the "Add Account" button.
		JButton button = new JButton("Add Account");
		button.setBounds(addX + 225, 135, 135, 50);
		button.setFont(timesRoman);
		// The new account is placed to the right of the list when accounts exist: addX 400 puts
		// its labels at x=300.
		button.setForeground(Color.WHITE);
		button.setBackground(new Color(19, 18, 14));
		button.setOpaque(true);
		button.setFocusPainted(false);
		button.setBorderPainted(false);
		button.addActionListener(e -> {
			// On button press we must get the fields' informations and save them to the file.
			try {
				// Retrieving informations about all the accounts.
				sc = new Scanner(new FileInputStream(USERS));
				// The whole users file is read back first because the FileOutputStream below
				// truncates it.
				String old = "";
				while (sc.hasNextLine())
					old += sc.nextLine() + "\n";

				// Appending the new account to the file.
				PrintWriter pw = new PrintWriter(new FileOutputStream(USERS));
				// The new record is written as newId,name,id,password with no trailing newline.
				// The next append adds the "\n" when it re-reads this line.
				pw.print(old + newId + "," + nameField.getText() + "," + idField.getText() + "," + passwordField.getText());
				pw.flush();	// Writing the data to the file.
				pw.close();

				// Rebuilding the account screen.
				next();
			} catch (Exception ex) {
				System.err.println("IOException when \"Add Account\" button was pressed.\n" + ex);
			}
		});
		layers.add(button, JLayeredPane.PALETTE_LAYER);
	}

	// Function used to reset the frame to just its background.
	private void resetFrame() {
		// removeAll() also drops the background label, so it has to be added back on the bottom
		// layer.
		layers.removeAll();
		// Setting the background image on the bottom layer.
		JLabel label = new JLabel(bgImage);
		label.setBounds(0, 0, WIDTH, HEIGHT);
		layers.add(label, JLayeredPane.DEFAULT_LAYER);
	}

	// Method used to add layers. 
	public void addLayer(Component comp, int layer) {
		layers.add(comp, layer);
	}

	// The main function.
	public static void main(String[] args) {
		new TlopoFrame();
	}

}
