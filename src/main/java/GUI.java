/*
 * Runs the Swing front end of a vending machine. A small developer window picks the machine id (1
 * to 10) and can show that machine's item and code files. Its last button builds the controller
 * and opens the machine window, which shows 20 products and a keypad. The digit keys append to the
 * shared inputs string, while each Show method rewires the cancel and confirm keys to a listener
 * for its own screen. Each listener hands inputs to the controller and, by the returned code,
 * either warns and repeats the screen or moves to the next one, from menu through product choice,
 * location choice, card payment or code entry, and the manager's stock and price screens. Card
 * payment runs through a mouse listener on the CARD button that reacts only on the card screen.
 */
import java.awt.Color;
import java.awt.Image;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.nio.charset.Charset;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

/**
 * The display components, the keypad and the typed digits are static, so every GUI instance and
 * every inner listener reads and writes the same objects. The controller, the chosen machine id,
 * the last product number and the last list of DVMs belong to the instance.
 */
public class GUI {

    static String inputs = ""; //현재 라벨들에서 입력한 값.
    static Label stat_screen = new Label(); //상태 알림창(최상단)
    static Label stat_screen2 = new Label(); //상태 알림창(중단)
    static Label input_screen = new Label(); //입력값창(최하단)
    static JList<String> list_screen2 = new JList<>(); //위치 표시창
    static Label outlet = new Label(); //제품 배출구창(가장 아래)

    static JLabel[] name_label; //20개 제품들의 이름
    static JLabel[] price_label; //20개 제품들의 가격
    static JButton[] numpad = new JButton[12]; //버튼. 숫자 + 취소 + 확인
    static JButton card_input = new JButton("CARD"); //카드 삽입

    /**
     * Starts disabled; each Show method sets its flag, and only ShowCardInput turns it on, so card
     * clicks count only on the card screen.
     */
    MouseClicked mc = new MouseClicked(true);

    /**
     * Stays null until main_gui runs, so every listener that calls it depends on the machine
     * window having been opened first.
     */
    Controller cont;

    /**
     * Machine id in the range 1 to 10, starting at 1; the developer window can change it, and
     * index expressions below use current_id - 1, so id 3 selects array index 2.
     */
    int current_id = 1;
    /**
     * Holds the first value of the last pair returned by selectProduct, which is -1 when the input
     * was rejected.
     */
    int productNum = 0;
    /**
     * Filled by getssList during a prepayment so the location screen can be shown again after a
     * bad entry or a cancelled card.
     */
    Vector<DVM> ssList;

    /**
     * Opens only the developer window; the machine window appears when that window's exit button
     * calls main_gui.
     */
    public GUI() {

        developer_gui();
    }

    /**
     * Builds the controller for current_id, then reads all 20 products of its current DVM to build
     * the labels, so that DVM must hold at least 20 products or the loops fail on the first
     * missing one.
     */
    public void main_gui() { //메인창

        cont = new Controller(current_id);
        System.out.println("시작합니다.");

        //프레임 생성
        JFrame frm = new JFrame("DVM SYSTEM");
        frm.setSize(700, 1100);
        frm.setLocationRelativeTo(null);
        frm.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        frm.getContentPane().setLayout(null);

        //상품 이미지들 만들기
        Image img[] = new Image[20];
        for (int i = 0; i < 20; i++) {
            // ImageIcon(String) loads the picture from the file name returned by getImage; the
            // image is later scaled to 80 by 80 pixels for its label.
            img[i] = new ImageIcon(cont.dvm[cont.current_dvm].products[i].getImage()).getImage();
        }
        JLabel img_label[] = new JLabel[20];

        //상품 이름 라벨들
        name_label = new JLabel[20];
        price_label = new JLabel[20];

        for (int i = 0; i < 20; i++) {
            //라벨 생성
            img_label[i] = new JLabel(new ImageIcon(img[i].getScaledInstance(80, 80, Image.SCALE_FAST)));
            // Names are shown with a 1-based number, so products[0] appears as "1." followed by
            // its name, which matches the numbers typed on the keypad.
            name_label[i] = new JLabel((i + 1) + "." + cont.dvm[cont.current_dvm].products[i].getName());
            price_label[i] = new JLabel(Integer.toString(cont.dvm[cont.current_dvm].products[i].getPrice()));

            //판매 중이 아닌 상품은 빨강색으로 라벨색상 변경

            if (cont.dvm[cont.current_dvm].products[i].getSale() == false) {
                System.out.println("(GUI) : main_gui() :" + i + "번째 상품은 빨강색으로 처리됩니다");
                name_label[i].setForeground(Color.RED);
                price_label[i].setForeground(Color.RED);
            }

        }

        //18개 상품 라벨들(이름, 사진, 가격)을 6x3으로 배치하기
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 3; j++) {
                // Product index i * 3 + j sits in row i and column j; for index 7, i = 2 and j =
                // 1, which gives x = 15 + 95 = 110 and y = 50 + 280 = 330.
                img_label[i * 3 + j].setBounds(15 + j * 95, 50 + i * 140, 80, 80);
                name_label[i * 3 + j].setBounds(15 + j * 95, 100 + i * 140, 110, 80);
                price_label[i * 3 + j].setBounds(15 + j * 95, 120 + i * 140, 80, 80);

                frm.getContentPane().add(img_label[i * 3 + j]);
                frm.getContentPane().add(name_label[i * 3 + j]);
                frm.getContentPane().add(price_label[i * 3 + j]);
            }
        }
        // The last two products follow the same formula with row 6, so y = 50 + 6 * 140 = 890 for
        // images, 940 for names and 960 for prices.
        img_label[18].setBounds(15, 890, 80, 80); //남은 18, 19번 인덱스 배치
        img_label[19].setBounds(110, 890, 80, 80);
        frm.getContentPane().add(img_label[18]);
        frm.getContentPane().add(img_label[19]);
        name_label[18].setBounds(15, 940, 80, 80);
        name_label[19].setBounds(110, 940, 80, 80);
        frm.getContentPane().add(name_label[18]);
        frm.getContentPane().add(name_label[19]);
        price_label[18].setBounds(15, 960, 80, 80);
        price_label[19].setBounds(110, 960, 80, 80);
        frm.getContentPane().add(price_label[18]);
        frm.getContentPane().add(price_label[19]);

        //숫자패드
        for (int i = 0; i < 12; i++) {
            // The loop labels all twelve buttons 1 to 12, and the next three lines replace indices
            // 9 to 11, so indices 0 to 8 show digits 1 to 9, index 9 is cancel, index 10 is 0 and
            // index 11 is confirm.
            numpad[i] = new JButton(Integer.toString(i + 1));
        }
        numpad[9] = new JButton("C"); //취소(cancel)
        numpad[10] = new JButton("0");
        numpad[11] = new JButton("⏎"); //확인(check)

        //stat_screen, list_screen2
        stat_screen.setBounds(320, 150, 300, 100);
        stat_screen2.setBounds(320, 250, 300, 80);
        input_screen.setBounds(320, 330, 300, 50);
        // The location list takes the same rectangle as stat_screen2; every Show method makes one
        // of the two visible and hides the other.
        list_screen2.setBounds(320, 250, 300, 80);

        stat_screen.setAlignment(Label.CENTER);
        stat_screen2.setAlignment(Label.CENTER);
        list_screen2.setAlignmentX(1.0F);
        list_screen2.setAlignmentY(1.0F);
        input_screen.setAlignment(Label.CENTER);

        stat_screen.setBackground(Color.WHITE);
        stat_screen2.setBackground(Color.WHITE);
        list_screen2.setSelectionBackground(Color.WHITE);
        input_screen.setBackground(Color.WHITE);

        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 3; j++) {
                // The keypad is four rows of three 50-pixel buttons on a 55-pixel step; index 11
                // lands in row 3, column 2, at x = 510 and y = 565.
                numpad[i * 3 + j].setBounds(400 + j * 55, 400 + i * 55, 50, 50);
            }
        }
        for (int i = 0; i < 12; i++) {
            // Cancel and confirm get no digit listener here because each Show method attaches a
            // screen-specific listener to them.
            if (i != 9 && i != 11)
                numpad[i].addActionListener(new Button());
            frm.getContentPane().add(numpad[i]);
        }
        // The card button gets no action listener; payment reacts to mouse clicks through the
        // MouseClicked listener attached by ShowCardInput.
        card_input.setBounds(400, 630, 160, 50);
        card_input.setBackground(Color.WHITE);
        card_input.setOpaque(true);
        frm.getContentPane().add(card_input);

        //outlet
        outlet.setBounds(450, 900, 100, 100);
        outlet.setBackground(Color.GRAY);

        //모든 것들 창에 올리기
        frm.getContentPane().add(stat_screen);
        frm.getContentPane().add(stat_screen2);
        frm.getContentPane().add(input_screen);
        frm.getContentPane().add(list_screen2);
        frm.getContentPane().add(outlet);

        frm.setVisible(true);
        // Starts the customer flow at the main menu, which also attaches the first confirm and
        // cancel listeners.
        this.ShowMenu(1);
    }

    /**
     * Builds the 450 by 300 developer window; its listeners change current_id, show the machine's
     * files or start the machine window.
     */
    public void developer_gui() { //개발자 옵션
        System.out.println("개발자 옵션 시작합니다.");

        //프레임 생성
        JFrame frm = new JFrame("DEVELPOER SYSTEM");
        frm.setSize(450, 300);
        frm.setLocationRelativeTo(null);
        frm.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        frm.getContentPane().setLayout(null);

        Label current = new Label();
        JButton optionDVM = new JButton();
        JButton infoDVM = new JButton();
        JButton exit = new JButton();
        JList<String> test = new JList<>();

        current.setText("현재 DVM ID : " + current_id);
        optionDVM.setText("DVM변경");
        infoDVM.setText("DVM정보");
        exit.setText("종료(DVM시작)");

        current.setBounds(180, 50, 100, 50);
        optionDVM.setBounds(40, 150, 100, 50);
        infoDVM.setBounds(160, 150, 100, 50);
        exit.setBounds(280, 150, 120, 50);

        frm.getContentPane().add(current);
        frm.getContentPane().add(optionDVM);
        frm.getContentPane().add(infoDVM);
        frm.getContentPane().add(exit);

        frm.setVisible(true);

        //버튼 Actionlistener
        optionDVM.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                int result = ShowSelectDVM();
                if (result != -1)
                    current_id = result;
                current.setText("현재 DVM ID : " + current_id);
            }
        });
        // Reads both files fully before showing any dialog, so if either file fails to open or
        // read, the exception is printed and no dialog appears.
        infoDVM.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                File dvm = null;
                File code = null;
                FileReader fr = null;
                BufferedReader br = null;

                try { //DVM 파일과 코드 파일을 읽어서 한 줄씩 출력.
                    // The paths are relative to the working directory, with the machine id as file
                    // name, such as src/items/3.txt and src/items/3_Code.txt.
                    dvm = new File("src/items/" + current_id + ".txt");
                    code = new File("src/items/" + current_id + "_Code.txt");
                    // Both files are decoded as MS949, the Korean Windows code page, rather than
                    // the platform default.
                    fr = new FileReader(dvm, Charset.forName("MS949"));
                    br = new BufferedReader(fr);
                    String line;
                    Vector<String> lines = new Vector<>();
                    Vector<String> lines2 = new Vector<>();
                    while ((line = br.readLine()) != null) {
                        System.out.println(line);
                        lines.add(line);
                    }
                    // The DVM file's reader is closed before fr and br move on to the code file,
                    // whose reader the finally block closes.
                    fr.close();
                    fr = new FileReader(code, Charset.forName("MS949"));
                    br = new BufferedReader(fr);
                    while ((line = br.readLine()) != null) {
                        System.out.println(line);
                        lines2.add(line);
                    }
                    // Each file's lines are shown as a scrollable list, the item file first, then
                    // the code file once the first dialog is closed.
                    JOptionPane.showMessageDialog(null, new JScrollPane(new JList<String>(lines)));
                    JOptionPane.showMessageDialog(null, new JScrollPane(new JList<String>(lines2)));
                } catch (Exception e2) { //오류 발생 예외처리
                    e2.printStackTrace();
                } finally {
                    try {
                        if (null != fr) {
                            fr.close();
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        });
        exit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // This opens the vending machine frame once; the developer frame stays open, but
                // the button is disabled, as a second frame would take over the shared components.
                main_gui();
                exit.setEnabled(false);
            }
        });
    }

    /**
     * Appends the pressed digit to the shared inputs string and mirrors it on the input screen;
     * there is no length limit, and the screen listeners read and clear inputs.
     */
    private class Button implements ActionListener { //버튼 리스너
        @Override
        public void actionPerformed(ActionEvent e) {

            if (e.getSource() == numpad[10]) { //만약 0이 눌린 경우
                inputs += "0";
                input_screen.setText(inputs);
            } else if (e.getSource() == numpad[0]) { //만약 1이 눌린 경우
                inputs += "1";
                input_screen.setText(inputs);
            } else if (e.getSource() == numpad[1]) { //만약 2이 눌린 경우
                inputs += "2";
                input_screen.setText(inputs);
            } else if (e.getSource() == numpad[2]) { //만약 3이 눌린 경우
                inputs += "3";
                input_screen.setText(inputs);
            } else if (e.getSource() == numpad[3]) { //만약 4이 눌린 경우
                inputs += "4";
                input_screen.setText(inputs);
            } else if (e.getSource() == numpad[4]) { //만약 5이 눌린 경우
                inputs += "5";
                input_screen.setText(inputs);
            } else if (e.getSource() == numpad[5]) { //만약 6이 눌린 경우
                inputs += "6";
                input_screen.setText(inputs);
            } else if (e.getSource() == numpad[6]) { //만약 7이 눌린 경우
                inputs += "7";
                input_screen.setText(inputs);
            } else if (e.getSource() == numpad[7]) { //만약 8이 눌린 경우
                inputs += "8";
                input_screen.setText(inputs);
            } else if (e.getSource() == numpad[8]) { //만약 9가 눌린 경우
                inputs += "9";
                input_screen.setText(inputs);
            } else if (e.getSource() == numpad[11] || e.getSource() == numpad[9]) { //취소나 확인인 경우
                return;
            }
        }
    }

    /**
     * Shows the customer menu when from is 1 or the manager menu when from is 6, clearing typed
     * input and disabling card clicks. Any other value clears the screen but leaves cancel and
     * confirm with no listener.
     */
    public void ShowMenu(int from) {
        System.out.println("(GUI) : in ShoeMenu(int from)");
        stat_screen2.setText("");
        input_screen.setText("");
        inputs = "";
        list_screen2.setVisible(false);
        stat_screen2.setVisible(true);
        mc.setDisabled(true);

        // Every Show method first removes all listeners from confirm and cancel, so each press
        // runs only the current screen's handler; without this, earlier screens' handlers would
        // also fire on the same press.
        ActionListener[] lis = numpad[11].getActionListeners();
        System.out.println("lis : " + lis.length);
        for (ActionListener l : lis) {
            numpad[11].removeActionListener(l);
        }
        for (ActionListener l : numpad[9].getActionListeners()) {
            numpad[9].removeActionListener(l);
        }
        System.out.println("lis2 : " + lis.length);
        if (from == 1) {
            stat_screen.setText("1. 상품 결제   2. 인증 코드");
            System.out.println("bug2");
            // One listener object serves both keys and tells them apart by the event source.
            numpad[11].addActionListener(new Special_Button_menu(1, 1));
            numpad[9].addActionListener(new Special_Button_menu(1, 1));
            System.out.println("lis3 : " + lis.length);
        } else if (from == 6) {
            System.out.println("bug3");
            stat_screen.setText("1. 재고 추가   2. 재고 제거   3. 가격 변경");
            numpad[11].addActionListener(new Special_Button_menu(1, 6));
            numpad[9].addActionListener(new Special_Button_menu(1, 6));
            System.out.println("in Manager Menu : enter&cancel adapted 6");
        }
    }

    /**
     * Handles the menu screens: confirm passes inputs to selectMenu and branches on the result,
     * and cancel either redraws the customer menu or leaves manager mode.
     */
    private class Special_Button_menu implements ActionListener { //메뉴 버튼 리스너
        int where;
        int from;
        boolean plus = true;
        int to;

        Special_Button_menu(int where, int from) {
            this.where = where;
            this.from = from;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            System.out.println("(GUI) : in SB_menu() where : " + where);
            if (e.getSource() == numpad[11]) {
                if (from == 1) {
                    // The second argument is 1 for the customer menu; a result of -1 means invalid
                    // input, 1 starts payment and 2 starts code entry.
                    int menuNum = cont.selectMenu(inputs, 1);
                    switch (menuNum) {
                        case -1:
                            JOptionPane.showMessageDialog(null, "잘못된 입력", "메뉴 선택 오류", JOptionPane.WARNING_MESSAGE);
                            ShowMenu(1);
                            break;

                        case 1: //결제
                            ShowSelectProduct(1);
                            break;

                        case 2: //인증코드
                            ShowCodeInput();
                            break;
                    }
                } else if (from == 6) {
                    System.out.println("(GUI) : from in menu (must be 6) : "+from);
                    // Manager menu uses mode 2, where results 1, 2 and 3 pick stock add, stock
                    // removal or price change, each passed on as the to value.
                    int menuNum = cont.selectMenu(inputs, 2);
                    switch (menuNum) {
                        case -1:
                            JOptionPane.showMessageDialog(null, "잘못된 입력", "메뉴 선택 오류", JOptionPane.WARNING_MESSAGE);
                            ShowMenu(6);
                            break;

                        case 1: //재고추가
                            ShowSelectProduct(6, 1);
                            break;

                        case 2: //재고삭제
                            ShowSelectProduct(6, 2);
                            break;

                        case 3: //가격변경
                            ShowSelectProduct(6, 3);
                            break;
                    }

                }
            } else if (e.getSource() == numpad[9]) {
                if (from == 1) {
                    ShowMenu(1);
                } else if (from == 6) {
                    System.out.println("in managemenu, cancel called");
                    // Cancelling the manager menu calls activateDVM, pairing with the
                    // deactivateDVM call made when the manager code was accepted, and returns to
                    // code entry.
                    cont.activateDVM();
                    ShowCodeInput();
                }
            }
        }
    }

    /**
     * Product selection for a purchase (from 1) or a manager action (from 6); the manager screens
     * use the two-argument version so the chosen action is kept.
     */
    public void ShowSelectProduct(int from) {
        //from : 어디서 왔는지
        stat_screen.setText("상품 번호를 입력하십시오");
        stat_screen2.setText("");
        input_screen.setText("");
        inputs = "";
        list_screen2.setVisible(false);
        stat_screen2.setVisible(true);
        mc.setDisabled(true);

        for (ActionListener l : numpad[11].getActionListeners()) {
            numpad[11].removeActionListener(l);
        }
        for (ActionListener l : numpad[9].getActionListeners()) {
            numpad[9].removeActionListener(l);
        }
        if (from == 1) {
            numpad[11].addActionListener(new Special_Button_selectedProduct(2, 1));
            numpad[9].addActionListener(new Special_Button_selectedProduct(2, 1));
        } else if (from == 6) {
            numpad[11].addActionListener(new Special_Button_selectedProduct(2, 6));
            numpad[9].addActionListener(new Special_Button_selectedProduct(2, 6));
            System.out.println("manager selectProductId , enter&cancel adapted 6");
        }
    }

    /**
     * The to value (1 add stock, 2 remove stock, 3 change price) is stored in the listener so
     * confirm and cancel can return to the same action.
     */
    public void ShowSelectProduct(int from, int to) {
        //from : 어디서 왔는지 / to : 재고추가 / 재고삭제 / 가격변경
        stat_screen.setText("상품 번호를 입력하십시오");
        stat_screen2.setText("");
        input_screen.setText("");
        inputs = "";
        stat_screen2.setVisible(true);
        list_screen2.setVisible(false);
        mc.setDisabled(true);

        for (ActionListener l : numpad[11].getActionListeners()) {
            numpad[11].removeActionListener(l);
        }
        for (ActionListener l : numpad[9].getActionListeners()) {
            numpad[9].removeActionListener(l);
        }
        switch (to) {
            case 1:
                numpad[11].addActionListener(new Special_Button_selectedProduct(2, 6, 1));
                numpad[9].addActionListener(new Special_Button_selectedProduct(2, 6, 1));
                break;

            case 2:
                numpad[11].addActionListener(new Special_Button_selectedProduct(2, 6, 2));
                numpad[9].addActionListener(new Special_Button_selectedProduct(2, 6, 2));
                break;

            case 3:
                numpad[11].addActionListener(new Special_Button_selectedProduct(2, 6, 3));
                numpad[9].addActionListener(new Special_Button_selectedProduct(2, 6, 3));
                break;
        }
    }

    /**
     * Handles product selection; the two-argument constructor leaves to at 0, which the customer
     * path does not read.
     */
    private class Special_Button_selectedProduct implements ActionListener { //상품 인덱스 선택 리스너
        int where;
        int from;
        boolean plus = true;
        int to;

        Special_Button_selectedProduct(int where, int from) {
            this.where = where;
            this.from = from;
        }

        Special_Button_selectedProduct(int where, int from, int to) {
            this.where = where;
            this.from = from;
            this.to = to;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == numpad[11]) { //확인버튼 눌렀을 때
                if (from == 1) {
                    // Returns a pair whose first value is the product number (-1 when rejected)
                    // and whose second is the option: 1 to pay here, 2 to prepay at another DVM.
                    Pair<Integer, Integer> result = cont.selectProduct(inputs, cont.dvm, from);
                    productNum = result.getA(); //productID
                    int option = result.getB(); //option값
                    System.out.println(productNum + "-" + option);
                    switch (productNum) {
                        case -1: //잘못된 인덱스 인식
                            System.out.println("inputs:" + inputs + ", inputs 결과 : " + productNum);
                            JOptionPane.showMessageDialog(null, "잘못된 입력", "상품 선택 오류", JOptionPane.WARNING_MESSAGE);
                            ShowSelectProduct(1);
                            break;

                        default: //올바른 인덱스
                            System.out.println("menu option : " + option);
                            System.out.println("cont.current_dvm : " + cont.current_dvm);
                            // The controller's selectedProduct is 1-based, so product 5 is read
                            // from products[4]; the line shows its id, name and price in won.
                            stat_screen2.setText(cont.dvm[cont.current_dvm].products[cont.selectedProduct - 1].getId() + ". " + cont.dvm[cont.current_dvm].products[cont.selectedProduct - 1].getName() + " " + cont.dvm[cont.current_dvm].products[cont.selectedProduct - 1].getPrice() + "원");

                            try {
                                // Sleeping here holds the thread that delivered the click, so the
                                // window takes no other input for three seconds.
                                Thread.sleep(3000);
                            } catch (InterruptedException interruptedException) {
                                interruptedException.printStackTrace();
                            }

                            switch (option) {
                                case 1: //이 DVM에서 바로 결제
                                    System.out.println("bug20");
                                    // Payment type 1 pays here; current_id - 1 turns the 1-based
                                    // machine id into an array index.
                                    ShowCardInput(1,current_id-1);
                                    mc.setDisabled(false);
                                    System.out.println("bug20.5");
                                    break;

                                case 2: //타 DVM 선결제(인증코드 발급)
                                    System.out.println("bug21");
                                    ssList = cont.getssList();
                                    // An empty list means no other DVM can sell the product, so
                                    // the user is warned and sent back to product selection.
                                    if (ssList.isEmpty()) {
                                        JOptionPane.showMessageDialog(null, "판매하는 DVM이 없습니다", "상품 선택 오류", JOptionPane.WARNING_MESSAGE);
                                        ShowSelectProduct(1);
                                        break;
                                    }
                                    ShowLocation(ssList);
                                    break;

                                default:
                                    break;
                            }
                            System.out.println("bug22");
                    }
                } else if (from == 6) { //재고추가 or 재고삭제 or 가격변경
                    Pair<Integer, Integer> result = cont.selectProduct(inputs, cont.dvm, from);
                    productNum = result.getA(); //productID
                    int option = result.getB(); //option값
                    System.out.println(productNum + "-" + option);
                    switch (productNum) {
                        case -1:
                            JOptionPane.showMessageDialog(null, "잘못된 입력", "상품 선택 오류2", JOptionPane.WARNING_MESSAGE);
                            ShowSelectProduct(6,to);
                            break;

                        default:
                            // The to value stored when the screen was built decides the follow-up
                            // screen for the accepted product.
                            switch (to) {
                                case 1:
                                    System.out.println("bug23");
                                    ShowStockChange(true, productNum);
                                    break;

                                case 2:
                                    ShowStockChange(false, productNum);
                                    break;

                                case 3:
                                    // ShowPriceChange takes no product; its listener reads the
                                    // controller's selectedProduct instead.
                                    ShowPriceChange();
                                    break;

                            }
                            break;
                    }

                }
            } else if (e.getSource() == numpad[9]) { //cancel
                // Cancel returns to the menu the user came from, customer or manager.
                input_screen.setText("");
                if (from == 1) {
                    ShowMenu(1);
                } else if (from == 6) {
                    ShowMenu(6);
                }
            }

        }
    }

    /**
     * Lists the given DVMs as "id. location" lines in the shared list area, shown in place of
     * stat_screen2, and attaches the location listener.
     */
    public void ShowLocation(Vector<DVM> exists) {
        stat_screen.setText("선결제할 DVM을 선택하십시오");
        stat_screen2.setText("");
        input_screen.setText("");
        inputs = "";
        stat_screen2.setVisible(false);
        list_screen2.setVisible(true);
        mc.setDisabled(true);

        Vector<String> loc = new Vector<>();
        for (int i = 0; i < exists.size(); i++) {
            loc.add(exists.get(i).id + ". " + exists.get(i).location);
            System.out.println("출력되야할 위치들 : " + exists.get(i).id + ". " + exists.get(i).location);
        }
        list_screen2.setListData(loc);

        for (ActionListener l : numpad[11].getActionListeners()) {
            numpad[11].removeActionListener(l);
        }
        for (ActionListener l : numpad[9].getActionListeners()) {
            numpad[9].removeActionListener(l);
        }
        numpad[11].addActionListener(new Special_Button_location(3));
        numpad[9].addActionListener(new Special_Button_location(3));

    }

    /**
     * Handles the location screen: confirm passes the typed number to selectLocation, and cancel
     * returns to product selection.
     */
    private class Special_Button_location implements ActionListener { //위치 버튼 리스너
        int where;

        Special_Button_location(int where) {
            this.where = where;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == numpad[11]) {
                // Returns -1 for a rejected entry; otherwise the value is passed to ShowCardInput
                // as the DVM for which the code will be issued.
                int dvmNum = cont.selectLocation(inputs,cont.dvm);
                System.out.println("(GUI) : 결제할 DVM 번호(0~9) : "+dvmNum);
                if (dvmNum == -1) { //잘못된 입력
                    System.out.println("bug31");
                    JOptionPane.showMessageDialog(null, "잘못된 입력", "DVM 선택 오류", JOptionPane.WARNING_MESSAGE);
                    // Redraws the list saved in ssList, the same one the user was choosing from.
                    ShowLocation(ssList);
                    System.out.println("bug31.5");

                } else { //입력이 올바름
                    System.out.println("bug32");
                    ShowCardInput(2,dvmNum);
                }
            } else if (e.getSource() == numpad[9]) { //cancel
                ShowSelectProduct(1);
            }
        }
    }
    /**
     * Mouse listener for the CARD button that is reused across payments; ShowCardInput stores the
     * payment type and target DVM in it before attaching it.
     */
    private class MouseClicked implements MouseListener {
        public boolean disabled = true;
        /**
         * 1 for a purchase at this machine, 2 for a prepayment that ends with a code.
         */
        public int isPayment;
        public int dvmNum;

        public MouseClicked(boolean disabled) {
            this.disabled = disabled;
        }
        public void setDisabled(boolean disabled) {
            this.disabled = disabled;
        }

        public void setPayment(int payment) {
            this.isPayment = payment;
        }

        public void setDvm(int dvmNum) {
            this.dvmNum = dvmNum;
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            // While disabled it returns before the removal at the end, so the listener stays
            // attached to the card button.
            if (disabled) {
                return;
            }
            if (e.getSource() == card_input) {
                // A left click stands for a card that pays and a right click for a card that
                // fails.
                if(e.getButton() == MouseEvent.BUTTON1){ //좌클릭
                    System.out.println("좌클릭");
                    // The controller gets the payment type and the DVM's card1 in both card
                    // arguments; its result picks release (1) or code issue (2). The success
                    // dialog is shown before that result is checked.
                    int option = cont.inputCard(isPayment, cont.dvm[cont.current_dvm].card1, cont.dvm[cont.current_dvm].card1);
                    JOptionPane.showMessageDialog(null, "결제 성공", "카드 결제 성공", JOptionPane.INFORMATION_MESSAGE);

                    switch (option) {
                        case 1: //즉시 배출
                            //여기서부터 배출구 라벨 변경
                            System.out.println(cont.dvm[cont.current_dvm].products[cont.selectedProduct - 1].getName());

                            stat_screen2.setText( cont.dvm[cont.current_dvm].products[cont.selectedProduct - 1].getName() + "을(를) 배출합니다");
                            // Release uses the 0-based product index, while changeStock below
                            // takes the 1-based selectedProduct.
                            cont.releaseProduct(cont.selectedProduct - 1);
                            ShowMenu(1);

                            // Removes one unit through the same call the manager's stock removal
                            // uses, with the quantity given as the string "1" and plus false. It
                            // runs after ShowMenu has cleared inputs, which is harmless because it
                            // does not read inputs.
                            int result = cont.changeStock(cont.dvm[current_id-1],"1", cont.selectedProduct,false);
                            System.out.println("(GUI) : 마우스 클릭 재고 변화 start , result = "+result);
                            break;

                        case 2: //인증코드
                            System.out.println("(GUI) : 마우스 클릭 선결제로 타 DVM 재고, 예약재고 변화 start");
                            // dvmNum is the DVM chosen on the location screen; the returned code
                            // is shown to the user before returning to the menu.
                            String madeCode = cont.makeCode(cont.productName, cont.dvm, dvmNum,cont.managerCode);
                            ShowCode(madeCode);
                            ShowMenu(1);
                    }
                }else if(e.getButton() == MouseEvent.BUTTON3){ //우클릭
                    System.out.println("우클릭");
                    JOptionPane.showMessageDialog(null, "결제 실패", "카드 결제 실패", JOptionPane.ERROR_MESSAGE);
                    System.out.println("(GUI) : in mouseClicked(), payment Fail");
                    ShowMenu(1);
                }
            }
            // Any enabled click, including a middle click that takes neither branch, detaches this
            // listener, so the next payment needs ShowCardInput to attach it again.
            card_input.removeMouseListener(this);
        }

        @Override
        public void mousePressed(MouseEvent e) {

        }

        @Override
        public void mouseReleased(MouseEvent e) {

        }

        @Override
        public void mouseEntered(MouseEvent e) {

        }

        @Override
        public void mouseExited(MouseEvent e) {

        }
    }
    /**
     * Card screen: enables the mouse listener, records the payment type and target DVM, and
     * attaches it to the card button.
     */
    public void ShowCardInput(int isPayment,int dvmNum) {
        stat_screen.setText("카드를 삽입하십시오");
        stat_screen2.setText("");
        input_screen.setText("");
        inputs = "";
        stat_screen2.setVisible(true);
        list_screen2.setVisible(false);
        mc.setDisabled(false);

        for (ActionListener l : numpad[11].getActionListeners()) {
            numpad[11].removeActionListener(l);
        }
        for (ActionListener l : numpad[9].getActionListeners()) {
            numpad[9].removeActionListener(l);
        }
        mc.setPayment(isPayment);
        mc.setDvm(dvmNum);
        card_input.addMouseListener(mc);
        // Only cancel gets a listener here; confirm stays without one because payment happens
        // through the card button.
        if(isPayment==1){
            numpad[9].addActionListener(new Special_Button_card(4,true));
        }else if(isPayment==2){
            numpad[9].addActionListener(new Special_Button_card(4,false));
        }
        System.out.println("in show Card Input()3");
    }

    /**
     * Cancel on the card screen returns to product selection for a purchase, or to the saved
     * location list for a prepayment.
     */
    private class Special_Button_card implements ActionListener { //카드 입력 취소 리스너
        int where;
        boolean isPayment;

        Special_Button_card(int where,boolean isPayment) {
            this.where = where;
            this.isPayment = isPayment;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == numpad[9]) {
                if(isPayment){
                    ShowSelectProduct(1);
                }else {
                    ShowLocation(ssList);
                }
            }
        }
    }
    /**
     * Code entry screen, reached from the customer menu and by cancelling the manager menu.
     */
    public void ShowCodeInput(){
        stat_screen.setText("인증코드를 입력하십시오");
        stat_screen2.setText("");
        input_screen.setText("");
        inputs = "";
        stat_screen2.setVisible(true);
        list_screen2.setVisible(false);
        mc.setDisabled(true);

        for (ActionListener l : numpad[11].getActionListeners()) {
            numpad[11].removeActionListener(l);
        }
        for (ActionListener l : numpad[9].getActionListeners()) {
            numpad[9].removeActionListener(l);
        }
        numpad[11].addActionListener(new Special_Button_inputcode(5));
        numpad[9].addActionListener(new Special_Button_inputcode(5));
    }
    /**
     * Handles code entry: confirm checks inputs with inputCode, and cancel returns to the customer
     * menu.
     */
    private class Special_Button_inputcode implements ActionListener { //인증코드 입력 리스너
        int where;
        int from;
        boolean plus = true;
        int to;

        Special_Button_inputcode(int where) {
            this.where = where;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            System.out.println("(GUI) : in inputcode, actionPerformed");
            if (e.getSource() == numpad[11]) {
                // Result -1 rejects the code, 1 means an issued code for a product here, and 2
                // means the manager code.
                int result = cont.inputCode(inputs,cont.managerCode);
                switch (result) {
                    case -1: //잘못된 입력
                        System.out.println("(GUI) : in inputCode, invalid code input");
                        JOptionPane.showMessageDialog(null, "잘못된 입력", "인증 코드 입력 오류", JOptionPane.WARNING_MESSAGE);
                        ShowCodeInput();
                        break;

                    case 1: //상품 실제 배출
                        System.out.println("(GUI) : in inputCode, made code input");
                        // Scans every code stored for the current DVM; each match sets the status
                        // and outlet text, so if several match, the last one's name stays.
                        for (int i = 0; i < cont.dvm[cont.current_dvm].codes.size(); i++) {
                            if (cont.dvm[cont.current_dvm].codes.get(i).getCode().equals(inputs)) {
                                System.out.println("(GUI) : fine same code to display stat_screen2");
                                stat_screen2.setText(cont.dvm[cont.current_dvm].codes.get(i).getProductName()+"을(를) 배출합니다");
                                String name = cont.dvm[cont.current_dvm].codes.get(i).getProductName();

                                outlet.setText(name+" 배출");
                            }
                        }
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                        // The outlet text is cleared again after three seconds of display.
                        outlet.setText("");
                        // Both this call and deleteCode read inputs, so they must run before
                        // ShowMenu, which resets inputs to an empty string.
                        cont.setReservedStock(cont.dvm,current_id-1,inputs,-1); //인증코드대로 배출한 뒤 예약재고 차감

                        System.out.println("(GUI) : have to delete Code : "+inputs);
                        cont.deleteCode(inputs);
                        System.out.println("(GUI) : after deleteCode : "+inputs);
                        ShowMenu(1);
                        break;

                    case 2: //관리자 모드 전환
                        System.out.println("(GUI) : in inputCode, manager Code detected");
                        // Manager mode starts by deactivating the machine; each way out of the
                        // manager screens calls activateDVM.
                        cont.deactivateDVM();
                        ShowMenu(6);
                        break;
                }

            } else if (e.getSource() == numpad[9]) { //cancel
                System.out.println("(GUI) : in inputCode, cacel called");
                ShowMenu(1);
            }
        }
    }
    /**
     * Asks for a machine id and returns it, or -1 when the dialog is cancelled or the text is not
     * an exact whole number from 1 to 10.
     */
    public int ShowSelectDVM() {
        String current_dvm = JOptionPane.showInputDialog(null,"DVM 선택하십시오 (1~10번 정확하게 입력)","시작할 DVM 선택", JOptionPane.ERROR_MESSAGE);
        if(current_dvm == null){
            return -1;
        }
        // Spaces are removed before checking, so "1 0" is read as "10".
        current_dvm = current_dvm.replaceAll(" ","");
        if(current_dvm.isEmpty()){
            return -1;
        }else if(current_dvm.length()>5){
            return -1;
        }

        try{
            int id = Integer.parseInt(current_dvm);
            // Rejects text that does not print back the same, such as "07" or "+7", both of which
            // parse to 7 but print as "7".
            if(!current_dvm.equals(Integer.toString(id))){
                return -1;
            }
            if(id<1 || id>10){
                return -1;
            }
            return id;
        }catch (Exception e){
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Shows the issued code in stat_screen2 with card clicks disabled, pauses for three seconds,
     * then sets the same text again.
     */
    public void ShowCode(String madeCode) {
        stat_screen.setText("발급된 코드입니다");
        stat_screen2.setText("");
        input_screen.setText("");
        inputs = "";
        stat_screen2.setVisible(true);
        list_screen2.setVisible(false);
        mc.setDisabled(true);

        stat_screen2.setText(madeCode);

        try {
            Thread.sleep(3000);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        stat_screen2.setText(madeCode);
    }
    /**
     * Only sets the status text and clears the input label; it does not touch listeners or the
     * stored input.
     */
    public void ReleaseProduct() {
        stat_screen.setText("상품이 배출되었습니다");
        input_screen.setText("");
    }

    /**
     * Prompts for a quantity to add when isPlus is true or to remove otherwise, and attaches a
     * listener that keeps both the product and the direction.
     */
    public void ShowStockChange(boolean isPlus,int selectedProd) {
        stat_screen2.setText("");
        input_screen.setText("");
        inputs = "";
        stat_screen2.setVisible(true);
        list_screen2.setVisible(false);
        mc.setDisabled(true);
        for (ActionListener l : numpad[11].getActionListeners()) {
            numpad[11].removeActionListener(l);
        }
        for (ActionListener l : numpad[9].getActionListeners()) {
            numpad[9].removeActionListener(l);
        }

        if(isPlus){
            stat_screen.setText("추가할 재고량을 입력하십시오");
            numpad[11].addActionListener(new Special_Button_stockChange(8,selectedProd,true));
            numpad[9].addActionListener(new Special_Button_stockChange(8,selectedProd,true));
        }else {
            stat_screen.setText("제거할 재고량을 입력하십시오");
            numpad[11].addActionListener(new Special_Button_stockChange(8,selectedProd,false));
            numpad[9].addActionListener(new Special_Button_stockChange(8,selectedProd,false));
        }
    }
    /**
     * Handles the stock quantity screen: confirm sends inputs as the quantity to changeStock on
     * the current DVM, and cancel goes back to product selection.
     */
    private class Special_Button_stockChange implements ActionListener { //재고 더하기/제거 리스너
        int where;
        boolean plus = true;
        int selectedProd;
        Special_Button_stockChange(int where,int selectedProd,boolean plus) {
            this.where = where;
            this.plus = plus;
            this.selectedProd = selectedProd;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == numpad[11]) {
                System.out.println("bug60");
                System.out.println("(GUI) : SB_stockChange에서, 입력 값 :" +inputs);
                System.out.println("(GUI) : SB_stockChange에서, cont.current_dvm :" +cont.current_dvm);
                int result = cont.changeStock(cont.dvm[cont.current_dvm],inputs,selectedProd,plus);
                // -1 rejects the quantity and shows the screen again; 1 means success, after which
                // the machine is reactivated and the customer menu returns.
                switch (result) {
                    case -1: //잘못된 입력
                        JOptionPane.showMessageDialog(null, "잘못된 입력", "재고 변경 오류", JOptionPane.WARNING_MESSAGE);
                        ShowStockChange(plus,selectedProd);
                        break;

                    case 1: //재고 변경 성공
                        cont.activateDVM();
                        ShowMenu(1);
                        break;

                }

            } else if (e.getSource() == numpad[9]) { //cancel
                // Cancel returns to product selection for the same action, 1 for adding and 2 for
                // removing stock.
                if( plus){
                    ShowSelectProduct(6,1);
                }else {
                    ShowSelectProduct(6,2);
                }
            }
        }
    }

    /**
     * Prompts for a new price; the product is not passed in but is taken from the controller's
     * selectedProduct when confirm is pressed.
     */
    public void ShowPriceChange() {
        stat_screen.setText("변경할 가격을 입력합시오");
        stat_screen2.setText("");
        input_screen.setText("");
        inputs = "";
        stat_screen2.setVisible(true);
        list_screen2.setVisible(false);
        mc.setDisabled(true);
        inputs = "";

        for (ActionListener l : numpad[11].getActionListeners()) {
            numpad[11].removeActionListener(l);
        }
        for (ActionListener l : numpad[9].getActionListeners()) {
            numpad[9].removeActionListener(l);
        }
        numpad[11].addActionListener(new Special_Button_priceChange(9));
        numpad[9].addActionListener(new Special_Button_priceChange(9));
    }
    /**
     * Handles the price screen: confirm passes inputs as the new price with the selected product's
     * name and id, and cancel returns to product selection for a price change.
     */
    private class Special_Button_priceChange implements ActionListener { //가격변경 리스너
        int where;

        Special_Button_priceChange(int where) {
            this.where = where;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == numpad[11]) {
                System.out.println("(GUI) : in priceChange, inputs : "+inputs);
                System.out.println("(GUI) : cont.dvm[cont.current_dvm].products[cont.selectedProduct-1].getName() : "+ cont.dvm[cont.current_dvm].products[cont.selectedProduct-1].getName());
                // The selected product is looked up with the 1-based selectedProduct, so product 4
                // is products[3], and the whole DVM array is passed to the controller with it.
                int price = cont.changePrice(inputs,cont.dvm[cont.current_dvm].products[cont.selectedProduct-1].getName(),cont.dvm[cont.current_dvm].products[cont.selectedProduct-1].getId(),cont.dvm);

                // -1 rejects the price and redraws the screen; 1 means success, which reactivates
                // the machine and returns to the customer menu.
                switch (price) {
                    case -1: //잘못된 입력
                        JOptionPane.showMessageDialog(null, "잘못된 입력", "가격 변경 오류", JOptionPane.WARNING_MESSAGE);
                        ShowPriceChange();
                        break;

                    case 1: //가격 변경 성공
                        cont.activateDVM();
                        ShowMenu(1);
                        break;
                }

            } else if (e.getSource() == numpad[9]) { //cancel
                ShowSelectProduct(6,3);
            }
        }
    }
}
