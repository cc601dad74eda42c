/*
 * Runs the vending logic for one current machine out of ten, which it loads from text files into
 * the shared dvm array along with their prepaid codes. The GUI passes raw input strings to the
 * select, check and change methods. Each check returns the accepted number or -1. A successful
 * change edits a machine and then calls updateProductState, which rewrites all twenty files and
 * recolours the GUI labels. Work across machines goes through Msg: stock queries fill ssList for
 * checkLocationInput, makeCode checks and reserves codes, and price changes go to every machine.
 * Product numbers typed by the user are one-based; array slots are zero-based.
 */
import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Vector;

public class Controller {
    String managerCode = "0000";
    /**
     * Holds the other machines that reported the selected product on sale and in stock;
     * selectProduct rebuilds it and checkLocationInput searches it.
     */
    Vector<DVM> ssList = new Vector<>();
    /**
     * Holds the products switched off by deactivateDVM, so that activateDVM can switch the same
     * ids back on.
     */
    Vector<Product> activateList = new Vector<>();
    public static final int MAX_PRICE = 5000;
    public static final int MIN_PRICE = 500;
    /**
     * Limit on stock plus reserved stock for one product slot, checked when stock is added.
     */
    public static final int MAX_AMOUNT = 10;
    /**
     * Zero-based index into dvm; the constructor takes a one-based machine number and subtracts
     * one.
     */
    int current_dvm;
    String inputs = "";
    int user_type = 1; // customer
    /**
     * One-based product number of the last input that selectProduct accepted; setPrice reads it.
     */
    int selectedProduct = 0;
    String productName;
    int haveOtherDvm = 0;
    /**
     * All ten machines at indexes zero to nine; every lookup and every file write goes through
     * this array.
     */
    DVM dvm[] = new DVM[10];


    public Controller(int current_dvm) {
        this.current_dvm = current_dvm-1;
        int number, i =0;
        File f;
        try {
            // Machine i+1 reads its location and products from src/items/(i+1).txt and its codes
            // from (i+1)_Code.txt, both decoded as MS949.
            for(i = 0; i < 10; i++) {
                number = 0;
                f = new File("src/items/"+(i+1)+".txt");
                File f2 = new File("src/items/"+(i+1)+"_Code.txt");
                BufferedReader inFile = new BufferedReader(new FileReader(f, Charset.forName("MS949")));
                BufferedReader inFile2 = new BufferedReader(new FileReader(f2, Charset.forName("MS949")));

                // At most twenty product lines fit, and the rest of the class reads twenty slots
                // per machine.
                Product item[] = new Product[20];
                String token[];
                String str = inFile.readLine(); // Get product Location
                String location = str;
                String str2;
                Vector<Code> code = new Vector<>();

                while ((str = inFile.readLine()) != null) {
                    token = str.split(" ");
                    // Columns follow the order that updateProductState writes: sale flag, stock,
                    // reserved stock, price, image, id, name. A name containing a space keeps only
                    // its first word.
                    item[number] = new Product(Boolean.parseBoolean(token[0]), // is the product saling
                            Integer.parseInt(token[1]), // product's stock
                            Integer.parseInt(token[2]),
                            Integer.parseInt(token[3]),
                            token[4], // product image
                            Integer.parseInt(token[5]), // product id
                            token[6]); // product name
                    number++;
                }
                while((str2 = inFile2.readLine()) != null){
                    token = str2.split(" ");
                    // Each code line is the code, a space, then the name of the product it
                    // reserves.
                    code.add(new Code(token[0], token[1]));
                }
                dvm[i] = new DVM(item, code, location, i+1);
            }

        }catch (NumberFormatException | FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public int selectMenu(String inputs, int user_type){
        return checkMenuInput(inputs, user_type);
    }

    public int checkMenuInput(String inputs, int type){
        if(inputs.isEmpty()){
            return -1;
        }
        if(inputs.length() > 5){ // prevent exception
            return -1;
        }
        // The five-character limit keeps the value inside int range. The round-trip check rejects
        // spellings like 02 or +2, which parse to 2 but print as "2".
        int inputs_int = Integer.parseInt(inputs);
        if(inputs.equals(Integer.toString(inputs_int))){
            switch(type){
                case 1 : // customer's menuPane
                    if(inputs_int >= 1 && inputs_int <= 2)
                        return inputs_int; // input validate, return input integer
                    break;
                case 2 : // manager's menuPane
                    if(inputs_int >= 1 && inputs_int <= 3)
                        return inputs_int;
                    break;
            }
        }
        return -1; // no inputs. ( check deleteActivate() in GUI.java )
    }

    /**
     * Returns the pair (number or -1, option). For from 1, option 1 means the current machine has
     * the product on sale with stock, and option 2 means other machines were asked; any other from
     * gives option 0.
     */
    public Pair<Integer, Integer> selectProduct(String inputs, DVM dvm[], int from){
        int err_code = 0;
        int paymentOption = 0;
        err_code = checkProductIdInput(inputs, from); // error check
        // Only an accepted number replaces selectedProduct; a rejected one keeps the last.
        if(err_code != -1)
            selectedProduct = err_code;

        if(err_code != -1 && from == 1){
            productName = dvm[current_dvm].products[selectedProduct-1].getName();
            if(dvm[current_dvm].products[err_code-1].getSale() && dvm[current_dvm].products[err_code-1].getStock() > 0) {
                paymentOption = 1;
            }
            else { // 재고 없음 -> msg 생성하여 다른 dvm에 재고 있는지 여부를 물어봄
                // Rebuilt on each out-of-stock selection, so checkLocationInput sees only answers
                // about this product.
                if(ssList.size() != 0) { // if ssList is not empty, then clear it
                    ssList.clear();
                }
                System.out.println("(cont) : 선결제 들어옴. msg 생성 준비");
                // Machine numbers run from 1 to 10. With current_dvm 2 the loop skips i = 3 and
                // asks dvm[0], dvm[1] and dvm[3] to dvm[9].
                for(int i=1; i<=10; i++) { // 현재 선택된 dvm을 제외한 다른 dvm에 msg 보내기
                    if(i != current_dvm+1) {
                        Msg msg = new Msg(current_dvm+1, i, 1, dvm[current_dvm].products[err_code-1].getName());
                        // sendMsg does nothing for type 1; getMsg writes machine i's answer into
                        // this same msg object.
                        msg.sendMsg(dvm[current_dvm]); // send msg
                        msg.getMsg(dvm[i-1], msg); // receive msg
                        if(msg.isSaleResp() && msg.isRemainResp()) {
                            ssList.add(dvm[i-1]);
                        }
                    }
                }
                // Option 2 is returned even when ssList stays empty; checkLocationInput then
                // rejects every input.
                paymentOption = 2;
            }
        }
        return new Pair<Integer, Integer>(err_code, paymentOption);
    }

    /**
     * The allowed range depends on the caller: from 1 accepts 1 to 20, from 6 accepts 1 to 7, and
     * any other from returns -1.
     */
    public int checkProductIdInput(String inputs, int from){
        if(inputs.isEmpty()){
            return -1;
        }
        if(inputs.length() > 5){ // prevent exception
            return -1;
        }
        int inputs_int = Integer.parseInt(inputs);

        if(from == 1) {
            if(inputs.equals(Integer.toString(inputs_int)) && inputs_int >= 1 && inputs_int <= 20) {
                return inputs_int;
            }
        }
        else if(from == 6) {
            if(inputs.equals(Integer.toString(inputs_int)) && inputs_int >= 1 && inputs_int <= 7) {
                return inputs_int;
            }
        }
        return -1;
    }

    /**
     * The result depends only on payment: 1 gives 1, and any other value gives 2.
     */
    public int inputCard(int payment, Card myCard, Card card){
        if(payment == 1){ // havent other dvm
            return 1;
        }
        else{
            return 2;
        }
    }

    public Vector<DVM> getssList(){ return ssList; }

    public int selectLocation( String inputs, DVM dvm[] ){
        return checkLocationInput(inputs);
    }

    /**
     * Returns the zero-based index of a listed machine id. For example, input 4 with machine 4 in
     * ssList gives 3. An empty ssList rejects every input.
     */
    public int checkLocationInput(String id){
        if(id.isEmpty() || ssList.size() == 0){
            return -1;
        }
        if(id.length() > 5){ // prevent exception
            return -1;
        }
        int id_int = Integer.parseInt(id);
        if(id.equals(Integer.toString(id_int))){
            for(int i = 0; i< ssList.size(); i++){
                if(ssList.get(i).id == id_int)
                    return id_int - 1;
            }
        }
        return -1;
    }

    public int inputCode(String code, String managerCode){
        System.out.println("(Cont) : inputCode(), 코드 입력 시작: " + code);
        return checkCodeValid(code, managerCode);
    }

    /**
     * The manager code wins with 2, then a code held by the current machine gives 1, otherwise -1.
     * The lookup reads the dvm field, not a parameter.
     */
    public int checkCodeValid(String code, String managerCode){
        if(code.equals(managerCode)){ // 입력한 코드가 manager의 것과 동일하다면
            System.out.println("(Cont) : in checkCodeValid, 입력코드와 매니저코드가 같다 : " + code);
            return 2;
        }
        // 사용자가 입력한 코드가 서버상에 있는 코드인지 비교
        for(int i=0; i<dvm[current_dvm].codes.size(); i++){
            if(code.equals(dvm[current_dvm].codes.get(i).getCode())){
                System.out.println("(Cont) : in checkCodeValid, input code exist : " + code);
                return 1;
            }
        }
        System.out.println("(Cont) : in checkCodeValid, 입력 코드 에러 : " + code);
        return -1;
    }

    /**
     * Draws 4-digit codes from 0000 to 9999 until one is free on this machine and on every other,
     * then registers it with machine dst, which reserves one unit there.
     */
    public String makeCode(String productName, DVM dvm[], int dst, String managerCode){ // dst : product's dvm_id
        SecureRandom rand = new SecureRandom();
        String code;
        boolean dup;
        // Repeats until a free code is found, with no limit on attempts, so the loop cannot end
        // once all 10000 codes are taken.
        do {
            dup = false;
            code = String.format("%04d", rand.nextInt(10000)); // coded is selected randomly
            if(checkCodeValid(code, managerCode) == -1) { // send msg to all dvm to check this code is alive
                // Asks every machine, the first one included, whichever machine is current.
                for(int i=0; i<10; i++){ // i : dvm
                    // Type 5 carries the code to check; sendMsg ignores this type, and getMsg
                    // replaces the message with machine i's duplicate answer.
                    Msg msg = new Msg(0, i, 5, code);
                    msg.sendMsg(dvm[0]);
                    msg.getMsg(dvm[i], msg);
                    if (msg.getCodeDupResp()){ // duplicated code
                        dup = true;
                        break;
                    }
                }
            }
            else { // already used here or equal to the manager code
                dup = true;
            }
        } while(dup);
        // dst is a zero-based index into dvm. sendMsg does the registration, and then every file
        // is rewritten.
        Msg msg = new Msg(0, dst, 7, new Pair(code, productName));
        msg.sendMsg(dvm[dst]);
        updateProductState(dvm); // write on the file

        return code;
    }

    /**
     * Removes the code from the current machine's list only; reserved stock is not changed here.
     */
    public void deleteCode(String code){ // product delete
        System.out.println("(Cont) : in deleteCode : " + code);
        dvm[current_dvm].deleteCode(code);
        updateProductState(dvm); // write on the file
    }

    /**
     * Here selectedProduct is a zero-based slot, unlike the one-based numbers elsewhere. The sleep
     * blocks the calling thread for three seconds while the outlet label shows the product name.
     */
    public void releaseProduct(int selectedProduct){
        GUI.outlet.setText(dvm[current_dvm].products[selectedProduct].getName()+" 배출");
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        GUI.outlet.setText("");
    }

    public void deactivateDVM(){
        // Calling this twice empties the list, because nothing is still on sale the second time.
        activateList.clear();

        for(int i=0; i<20; i++){
            if(dvm[current_dvm].products[i].getSale() == true){
                activateList.add(dvm[current_dvm].products[i]);
                System.out.println("(Cont) : activate List에 들어가야할 리스트 목록 : " + dvm[current_dvm].products[i].getName());
                dvm[current_dvm].products[i].setSale(false);
            }
        }
        updateProductState(getDVM());
    }
    public void activateDVM(){
        int list_size = activateList.size();
        for(int i=0; i<20; i++){
            for(int j=0; j<list_size; j++){
                // Compares by id across every slot and every saved entry.
                if(dvm[current_dvm].products[i].getId() == activateList.get(j).getId()){
                    if(dvm[current_dvm].products[i].getStock() != 0) // 만약 inactive 리스트에서 재고가 0이 된 아이템이 있다면 active는 true로 설정해주지 않기
                        dvm[current_dvm].products[i].setSale(true);
                }
            }
        }
        updateProductState(getDVM());

        // Cleared after restoring, so a second activateDVM only rewrites the files.
        activateList.clear();
    }

    /**
     * selectedProd is one-based. checkStockInput reads the current machine and counts reserved
     * stock, but the change is applied to the dvm passed in and counts plain stock only.
     */
    public int changeStock(DVM dvm, String inputs, int selectedProd, boolean plus){
        int change;
        if((change = checkStockInput(inputs, selectedProd, plus)) == -1){ // 입력값이 다를 경우 error message 띄우기
            return -1;
        }
        System.out.println("(Cont) : changeStock을 시작합니다");
        if(plus){ // 재고 추가 메소드 ( 총 재고량은 10개를 넘으면 추가할 수 없습니다. )
            // Example: stock 6 plus 5 gives 11, which is above MAX_AMOUNT, so the method returns
            // -1 and nothing changes.
            if(dvm.getStock(selectedProd-1)+change > MAX_AMOUNT){
                return -1;
            }
            // setStock adds its argument, so change acts as a delta; adding stock also puts the
            // product back on sale.
            dvm.setStock(selectedProd-1, change);
            if(!dvm.products[selectedProd-1].getSale()){
                dvm.setSale(selectedProd-1, true);
            }
            updateProductState(getDVM());
        }
        else { // 재고 제거 메소드  ( 재고는 0이 된 아이템이 이 될 수 있습니다. )
            // This can happen after checkStockInput has passed. With stock 2, reserved 3 and 4 to
            // remove, the check gives 2+3-4 = 1, but 2-4 < 0 here, so the product goes off sale,
            // its stock is kept, and -1 is returned without saving.
            if(dvm.getStock(selectedProd-1)-change < 0){
                dvm.setSale(selectedProd-1, false);
                return -1;
            }
            else {
                if(dvm.getStock(selectedProd-1)-change == 0) { //변경 후 0이된다면 판매 불가능을 시킨다.
                    System.out.println("(Cont) : 재고 제거 후, 남은 수량 0");
                    dvm.setSale(selectedProd-1, false);
                    // A negative delta subtracts: stock 3 with change 3 leaves 0, and the product
                    // is already off sale.
                    dvm.setStock(selectedProd-1, -change);
                    System.out.println("(Cont) : 재고 제거 후, 판매 불가능으로 설정 : " + dvm.products[selectedProd-1].getSale());

                }
                else // 재고가 남아있다면 그냥 빼주기
                    dvm.setStock(selectedProd-1, -change);
            }
            updateProductState(getDVM());
        }
        return 1;
    }

    /**
     * Returns the amount itself when it is valid. Adding needs stock+reserved+amount ≤ 10, so
     * stock 4 with 3 reserved allows at most 3. Removing needs stock+reserved-amount ≥ 0.
     */
    public int checkStockInput(String inputs, int selectedProd, boolean plus){ // 입력값 구별.
        System.out.println("(Cont) : checkstockInput에서, 입력 값 :" + inputs);
        if(inputs.isEmpty()){
            System.out.println("(Cont) : 입력 값이 공백입니다");
            return -1;
        }
        if(inputs.length() > 5){ // prevent exception
            return -1;
        }
        int inputs_int = Integer.parseInt(inputs);
        if(inputs.equals(Integer.toString(inputs_int))) { // if the input is integer
            int currentStock = dvm[current_dvm].products[selectedProd-1].getStock(), reservedStock = dvm[current_dvm].products[selectedProd-1].getReservedStock();
            System.out.println("(Cont) : checkStockInput() , currentStock : " + currentStock);
            System.out.println("(Cont) : checkStockInput() , reservedStock : " + reservedStock);
            if(plus){
                if(currentStock + reservedStock + inputs_int <= MAX_AMOUNT)
                    return inputs_int;
            }
            else {
                if(currentStock + reservedStock - inputs_int >= 0)
                    return inputs_int;
            }
        }
        return -1;
    }

    /**
     * Writes to slot selectedProduct-1 using the field set by selectProduct, not an argument, then
     * saves.
     */
    public void setPrice(DVM dvm[], int price){
        dvm[current_dvm].setPrice(selectedProduct-1, price);
        updateProductState(dvm);
    }

    /**
     * Validates the price, sets it on the current machine through setPrice, broadcasts it, then
     * saves again. The selectedProduct argument is not read.
     */
    public int changePrice(String inputs, String productName , int selectedProduct, DVM dvm[]){
        int price = 0;
        if((price = checkPriceInput(inputs)) == -1){ // 입력값이 다를 경우 error message 띄우기
            return -1;
        }
        System.out.println("(Cont) : changePrice을 시작합니다");
        setPrice(dvm, price);
        // Broadcasts the new price by product name to every machine; this one already holds it.
        for(int i=0; i<10; i++){
            Msg msg = new Msg(0, i, 8, new Pair(productName, price));
            msg.sendMsg(dvm[i]);
        }
        updateProductState(dvm);
        return 1;
    }

    public int checkPriceInput(String inputs){
        if(inputs.isEmpty() || inputs.length() > 5){ // prevent exception
            return -1;
        }
        int inputs_int = Integer.parseInt(inputs);
        // For example, 450 gives -1, 05000 gives -1 because it prints back as "5000", and 1200
        // gives 1200.
        if(inputs.equals(Integer.toString(inputs_int)) && inputs_int >= MIN_PRICE && inputs_int <= MAX_PRICE){ // price 500~5000
            return inputs_int;
        }
        return -1;
    }

    /**
     * dvmNum is zero-based. resStock is a delta added to the reserved stock of the product that
     * the code names.
     */
    public void setReservedStock(DVM dvm[], int dvmNum, String code, int resStock){
        System.out.println("(Cont) : in setReservedStock, 예약 재고량을 변경합니다");
        dvm[dvmNum].setReservedStock(code, resStock);
        updateProductState(getDVM());
    }

    public void updateProductState(DVM dvm[]){ // write on the file -> sync file
        try {
            for(int i=0; i<10; i++) {
                // FileOutputStream truncates the file on open. An IOException stops the remaining
                // item files from being written, but the code files are still tried.
                FileOutputStream fops = new FileOutputStream("src/items/" + (i + 1) + ".txt"); // 1.txt ~ 10.txt
                OutputStreamWriter fw = new OutputStreamWriter(fops, "MS949");

                fw.write(dvm[i].location+"\n"); // add location info
                for (int j = 0; j < 20; j++) {
                    fw.write(dvm[i].products[j].getSale() + " ");
                    fw.write(dvm[i].products[j].getStock() + " ");
                    fw.write(dvm[i].products[j].getReservedStock() + " ");
                    fw.write(dvm[i].products[j].getPrice() + " ");
                    fw.write(dvm[i].products[j].getImage() + " ");
                    fw.write(dvm[i].products[j].getId() + " ");
                    fw.write(dvm[i].products[j].getName() + "\r\n");

                }
                fw.close();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // code file
        try {
            for(int i=0; i<10; i++) {
                FileOutputStream fops = new FileOutputStream("src/items/" + (i + 1) + "_Code.txt"); // 1_Code.txt ~ 10_Code.txt
                OutputStreamWriter fw = new OutputStreamWriter(fops, "MS949");

                // Writes one line per code: the code, a space, then the product name, which the
                // constructor reads back as two tokens.
                int num = dvm[i].codes.size();
                for (int j = 0; j < num; j++) {
                    fw.write(dvm[i].codes.get(j).getCode() + " " + dvm[i].codes.get(j).getProductName() + "\r\n");
                }
                fw.close();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        System.out.println("(Cont) : file write end");


        // Labels show slot current_dvm of the array passed in, with off-sale products in red and
        // on-sale products in black.
        for(int i=0; i<20; i++)
            GUI.price_label[i].setText(Integer.toString(dvm[current_dvm].products[i].getPrice()));
        for(int i=0; i<20; i++){
            if(dvm[current_dvm].products[i].getSale() == false){
                GUI.name_label[i].setForeground(Color.RED);
                GUI.price_label[i].setForeground(Color.RED);
            }
            else{
                GUI.name_label[i].setForeground(Color.BLACK);
                GUI.price_label[i].setForeground(Color.BLACK);
            }
        }

    }

    public String getInputs(){
        return inputs;
    }

    /**
     * Returns the shared array itself, so callers change the same machines that this controller
     * saves.
     */
    public DVM[] getDVM() {
        return dvm;
    }

    /**
     * dvmNum is zero-based.
     */
    public DVM getDVM(int dvmNum) {
        return dvm[dvmNum];
    }
}
