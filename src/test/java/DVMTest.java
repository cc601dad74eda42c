/*
 * Drives one running vending machine at a time through its controller and checks return codes,
 * label text and colours, and the item files rewritten on disk. start must run before any cont
 * call; managerPicks builds on it, and file reads the copies that the controller rewrites.
 * closeWindows disposes every frame after each test, so the static GUI components are rebuilt by
 * the next start.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;

import org.junit.After;
import org.junit.Test;

/**
 * Each test starts a DVM as Main does, on a fresh copy of the shipped src/items (surefire runs in
 * target/run), and makes the Controller calls that the GUI's handlers make for that job.
 */
public class DVMTest {
    /**
     * Null until start runs, then replaced by each later start.
     */
    Controller cont;

    void start(int id) throws IOException {
        for (String dir : new String[]{"src/items", "src/images"}) {
            Files.createDirectories(Path.of(dir));
            // basedir comes from a system property, and listFiles returns null if the shipped
            // directory is missing, which ends the loop with a NullPointerException. Copying with
            // REPLACE_EXISTING undoes what an earlier test wrote to these files.
            for (File f : new File(System.getProperty("basedir"), dir).listFiles())
                Files.copy(f.toPath(), Path.of(dir, f.getName()), StandardCopyOption.REPLACE_EXISTING);
        }
        GUI gui = new GUI();
        gui.current_id = id;
        gui.main_gui();
        cont = gui.cont;
    }

    /** Manager code 0000, then a product on the manager's product screen, as the handlers do. */
    void managerPicks(int id, String product) throws IOException {
        start(id);
        // The code 0000 with managerCode returns 2, the manager mode, as managerModeAndCancel
        // shows.
        cont.inputCode("0000", cont.managerCode);
        cont.deactivateDVM();
        // Mode 6 accepts 7 but rejects 8 and the empty string, so only the first seven slots can
        // be picked here.
        cont.selectProduct(product, cont.dvm, 6);
    }

    List<String> file(String name) throws IOException {
        // The files hold Korean names in MS949, and any other charset would garble them and break
        // every line comparison.
        return Files.readAllLines(Path.of("src/items", name), Charset.forName("MS949"));
    }

    @After
    public void closeWindows() {
        for (Frame f : Frame.getFrames())
            f.dispose();
    }

    @Test
    public void everyDvmStartsWithItsOwnOffSaleDrinksInRed() throws IOException {
        // For each of the ten machines, the label of slot i reads "i+1.name", for example "1.콜라"
        // for index 0, and is red exactly when that product is not on sale.
        for (int id = 1; id <= 10; id++) {
            start(id);
            assertEquals("1. 상품 결제   2. 인증 코드", GUI.stat_screen.getText());
            for (int i = 0; i < 20; i++) {
                Product p = cont.dvm[id - 1].products[i];
                assertEquals((i + 1) + "." + p.getName(), GUI.name_label[i].getText());
                assertEquals(!p.getSale(), Color.RED.equals(GUI.name_label[i].getForeground()));
            }
        }
        closeWindows();
        new GUI();
        // A bare GUI opens the developer window, whose start button opens a DVM window.
        JButton startButton = (JButton) Arrays.stream(frame("DEVELPOER SYSTEM").getContentPane().getComponents())
                .filter(c -> c instanceof JButton && ((JButton) c).getText().equals("종료(DVM시작)")).findFirst().get();
        startButton.doClick();
        JFrame first = frame("DVM SYSTEM");
        startButton.doClick(); // a second start would move the shared keypad and screens away
        // The status screen must still belong to the first DVM window after the second click.
        assertEquals(first.getContentPane(), GUI.stat_screen.getParent());
    }

    JFrame frame(String title) {
        // reduce keeps the last displayable frame with that title, so a second window with the
        // same title wins.
        return (JFrame) Arrays.stream(Frame.getFrames())
                .filter(f -> f.isDisplayable() && f.getTitle().equals(title)).reduce((a, b) -> b).get();
    }

    @Test
    public void customerMenu() throws IOException {
        start(1);
        // Menu mode 1 maps "1" and "2" to themselves and anything else, including the empty
        // string, to -1.
        assertEquals(1, cont.selectMenu("1", 1));
        assertEquals(2, cont.selectMenu("2", 1));
        assertEquals(-1, cont.selectMenu("3", 1));
        assertEquals(-1, cont.selectMenu("", 1));
    }

    @Test
    public void buyHere() throws Exception {
        start(1);
        assertEquals(-1, (int) cont.selectProduct("", cont.dvm, 1).getA());
        // Only slots 1 to 20 exist, so "21" is rejected just like the empty string.
        assertEquals(-1, (int) cont.selectProduct("21", cont.dvm, 1).getA());
        Pair<Integer, Integer> result = cont.selectProduct("3", cont.dvm, 1);
        assertEquals(3, (int) result.getA());
        // B is 1 when the product is in stock here, and inputCard returns the same path number.
        assertEquals(1, cont.inputCard(result.getB(), null, null));
        // The outlet text is read 500 ms after releaseProduct starts on its own thread, and join
        // waits for the call to finish before the stock changes.
        Thread release = new Thread(() -> cont.releaseProduct(cont.selectedProduct - 1));
        release.start();
        Thread.sleep(500);
        assertEquals("환타 배출", GUI.outlet.getText());
        release.join();
        assertEquals(1, cont.changeStock(cont.dvm[0], "1", cont.selectedProduct, false));
        // Item lines read sale, stock, reserved, price, image, id, name, and line n holds product
        // id n; 환타 drops from 5 to 4.
        assertEquals("true 4 0 1100 src/images/placeholder.png 3 환타", file("1.txt").get(3));
    }

    @Test
    public void prepayAtAnotherDvm() throws IOException {
        start(1);
        Pair<Integer, Integer> result = cont.selectProduct("7", cont.dvm, 1); // 생수 is sold out here
        // B is 2 when the product is sold out here, which leads to prepaying at another machine.
        assertEquals(2, (int) result.getB());
        assertEquals(3, cont.getssList().size());
        assertEquals(-1, cont.selectLocation("5", cont.dvm));
        int dvmNum = cont.selectLocation("3", cont.dvm);
        // Choice "3" yields 2, and the code lands in 3_Code.txt, so the value is a zero-based
        // machine index.
        assertEquals(2, dvmNum);
        assertEquals(2, cont.inputCard(result.getB(), null, null));
        String code = cont.makeCode(cont.productName, cont.dvm, dvmNum, cont.managerCode);
        assertTrue(code.matches("\\d{4}"));
        assertEquals(List.of(code + " 생수"), file("3_Code.txt"));
        // Prepaying reserves one unit at machine 3: reserved goes to 1 while stock reads 6.
        assertEquals("true 6 1 500 src/images/placeholder.png 7 생수", file("3.txt").get(3));

        // Zeroing 생수 everywhere leaves no machine to offer, so the list comes back empty.
        for (DVM dvm : cont.dvm) // no other DVM has it in stock any more
            for (Product p : dvm.products)
                if (p.getName().equals("생수"))
                    p.setStock(0);
        cont.selectProduct("7", cont.dvm, 1);
        assertTrue(cont.getssList().isEmpty());
    }

    @Test
    public void releaseForACode() throws IOException {
        start(1);
        String code = cont.makeCode("콜라", cont.dvm, 0, cont.managerCode); // prepaid elsewhere
        // makeCode moves one 콜라 unit from stock to reserved, 3 to 2 in stock and 0 to 1 reserved.
        assertEquals("true 2 1 1200 src/images/placeholder.png 1 콜라", file("1.txt").get(1));
        assertEquals(1, cont.inputCode(code, cont.managerCode));
        // Passing -1 drops the reserved count back to 0, and deleting the code empties 1_Code.txt,
        // after which the code is rejected.
        cont.setReservedStock(cont.dvm, 0, code, -1);
        cont.deleteCode(code);
        assertEquals("true 2 0 1200 src/images/placeholder.png 1 콜라", file("1.txt").get(1));
        assertTrue(file("1_Code.txt").isEmpty());
        assertEquals(-1, cont.inputCode(code, cont.managerCode));
    }

    @Test
    public void managerModeAndCancel() throws IOException {
        start(1);
        assertEquals(2, cont.inputCode("0000", cont.managerCode));
        cont.deactivateDVM();
        for (int i = 0; i < 20; i++)
            assertEquals(Color.RED, GUI.name_label[i].getForeground());
        // Reactivating restores the stored sale flags: at machine 1 only the first six products
        // are on sale.
        cont.activateDVM();
        for (int i = 0; i < 20; i++)
            assertEquals(i < 6, cont.dvm[0].products[i].getSale());
    }

    @Test
    public void addStock() throws IOException {
        managerPicks(1, "7");
        // 생수 goes from 0 to 3 and is marked on sale in the file.
        assertEquals(1, cont.changeStock(cont.dvm[0], "3", cont.selectedProduct, true));
        cont.activateDVM();
        assertEquals("true 3 0 500 src/images/placeholder.png 7 생수", file("1.txt").get(7));
        assertTrue(cont.dvm[0].products[0].getSale());
    }

    @Test
    public void removeStock() throws IOException {
        managerPicks(1, "1");
        // 콜라 starts with 3, so removing 4 fails, while removing 3 leaves 0 and takes it off sale,
        // shown in red.
        assertEquals(-1, cont.changeStock(cont.dvm[0], "4", cont.selectedProduct, false));
        assertEquals(1, cont.changeStock(cont.dvm[0], "3", cont.selectedProduct, false));
        cont.activateDVM();
        assertEquals("false 0 0 1200 src/images/placeholder.png 1 콜라", file("1.txt").get(1));
        assertEquals(Color.RED, GUI.name_label[0].getForeground());
    }

    @Test
    public void priceChangeReachesEveryDvm() throws IOException {
        managerPicks(5, "3");
        Product p = cont.dvm[4].products[cont.selectedProduct - 1];
        assertEquals(1, cont.changePrice("2500", p.getName(), p.getId(), cont.dvm));
        // The new price must reach the 밀크티 line in all ten item files, not just machine 5.
        for (int n = 1; n <= 10; n++)
            for (String line : file(n + ".txt"))
                if (line.endsWith(" 밀크티"))
                    assertTrue(n + ".txt: " + line, line.contains(" 2500 "));
    }

    @Test
    public void inputChecksRejectEmptyOutOfRangeAndNonCanonical() throws IOException {
        start(1);
        // Mode 2 also accepts 3 but not 4, and inputs with a leading zero such as "01", "03" and
        // "02" are rejected.
        assertEquals(3, cont.selectMenu("3", 2));
        assertEquals(-1, cont.selectMenu("4", 2));
        assertEquals(-1, cont.selectMenu("01", 1));
        assertEquals(-1, (int) cont.selectProduct("03", cont.dvm, 1).getA());
        assertEquals(7, (int) cont.selectProduct("7", cont.dvm, 6).getA());
        assertEquals(-1, (int) cont.selectProduct("8", cont.dvm, 6).getA());
        assertEquals(-1, (int) cont.selectProduct("", cont.dvm, 6).getA());
        assertEquals(-1, cont.checkStockInput("", 1, true));
        assertEquals(-1, cont.checkStockInput("02", 1, true));
        assertEquals(500, cont.checkPriceInput("500"));
        assertEquals(5000, cont.checkPriceInput("5000"));
        // Prices must lie between 500 and 5000 inclusive and be written without a leading zero.
        for (String price : new String[]{"", "499", "5001", "0500"})
            assertEquals(price, -1, cont.checkPriceInput(price));
    }

    @Test
    public void stockLimitCountsReservedUnits() throws IOException {
        start(1);
        cont.makeCode("콜라", cont.dvm, 0, cont.managerCode); // 콜라: 2 in stock, 1 reserved
        assertEquals(-1, cont.changeStock(cont.dvm[0], "8", 1, true));
        // The limit counts reserved units: 2 in stock plus 1 reserved plus 7 makes 10, which
        // passes, while 8 would make 11 and fails.
        assertEquals(1, cont.changeStock(cont.dvm[0], "7", 1, true));
    }
}
