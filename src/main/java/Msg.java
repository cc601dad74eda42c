/**
 * Models one exchange between machines, where msgType decides which fields matter. A caller builds
 * a request of type 1 (product name, for availability), 3 (location) or 5 (code to check). getMsg
 * answers it into the receiver from the given machine: it swaps source and destination, sets type
 * 2, 4 or 6, and fills SaleResp and RemainResp, resLocation, or CodeDupResp. Availability counts
 * stock only in the first seven slots. sendMsg acts only on type 7, which adds a code and moves
 * one unit from stock to reserved within the first seven slots, and on type 8, which sets the
 * price of the first slot whose name matches.
 */
public class Msg {
    private int src_id;
    private int dst_id;
    private String Sale;
    private boolean SaleResp; // 판매 중인 제품이면 true
    private String Remain;
    private boolean RemainResp; // 재고가 있으면 true
    private String reqLocation;
    private String resLocation;
    private String CodeDup;
    private boolean CodeDupResp; // 코드가 겹쳤으면 true
    private int msgType;
    private Pair <String, String> prepaidInfo;
    private Pair <String, Integer> modifyPrice;


    public Msg(int src_id, int dst_id, int type, String str) { // for initializing
        this.src_id = src_id;
        this.dst_id = dst_id;
        msgType = type;
        switch(type){
            case 1:
                this.Sale = str;// 제품과 id값이 같아야 한다. -> 내가 사는 제품의 이름
                this.Remain = str;  // 제품과 id값이 같아야 한다. -> 내가 사는 제품의 이름
                break;
            case 3:
                this.reqLocation = str;
                break;
            case 4:
                this.resLocation = str;
                break;
            case 5:
                this.CodeDup = str;
                break;
            default:
                break;
        }
    }

    public Msg(int src_id, int dst_id, int msgType, Pair info){  // for prepaid and modify price
        this.src_id = src_id;
        this.dst_id = dst_id;
        this.msgType = msgType;
        if (msgType == 7)
            prepaidInfo = info; // code, product name
        else if (msgType == 8)
            modifyPrice = info; // product name, product price
    }

    public Msg(int src_id, int dst_id, boolean remainResp, boolean saleResp, boolean codeDupResp) {
        this.src_id = src_id;
        this.dst_id = dst_id;
        this.RemainResp = remainResp; // 재고가 있는지
        this.SaleResp = saleResp; // 판매 중인지
        this.CodeDupResp = codeDupResp; // 중복된 코드인지
    }
    public Msg(int src_id, int dst_id, int msgType, boolean saleResp, boolean remainResp){
        this.src_id = src_id;
        this.dst_id = dst_id;
        this.msgType = msgType;
        this.SaleResp = saleResp;
        this.RemainResp = remainResp;
    }
    public Msg(int src_id, int dst_id, int msgType, boolean codeDupResp) {
        this.src_id = src_id;
        this.dst_id = dst_id;
        this.msgType = msgType;
        this.CodeDupResp = codeDupResp;
    }

    public Msg() {

    }

    public boolean isSaleResp() {
        return this.SaleResp;
    }

    public boolean isRemainResp() {
        return this.RemainResp;
    }

    public boolean getCodeDupResp() {
        return this.CodeDupResp;
    }

    public void getMsg(DVM dvm, Msg msg) {
        this.src_id = msg.dst_id;  // 기존의 message에서 보낸 곳과 받는 곳을 바꿔야함.
        this.dst_id = msg.src_id;
        switch (msg.msgType){
            case 1: // 재고 존재 여부
                this.msgType = 2;
                for(int i=0; i<20; i++) {
                    if ((dvm.products[i].getName().equals(msg.Remain))) {
                        SaleResp = dvm.products[i].getSale();
                        RemainResp = i<=6 && dvm.products[i].getStock() != 0;
                        return;
                    }
                }
                break;
            case 3:
                this.msgType = 4;
                this.resLocation = dvm.getLocation();
                break;
            case 5: // code 중복 여부
                this.msgType = 6;
                this.CodeDupResp = false;
                if(dvm.codes.isEmpty())
                    break;
                for(int i=0; i<dvm.codes.size(); i++){
                    if(msg.CodeDup.equals(dvm.codes.get(i).getCode()) || msg.CodeDup.equals(dvm.managerCode)){ // true if code dup
                        this.CodeDupResp = true;
                        break;
                    }
                }
                break;
        }
    }

    public void sendMsg(DVM dvm){
        switch (msgType){
            case 7:
                String code = prepaidInfo.getA();
                String name = prepaidInfo.getB();
                dvm.codes.add(new Code(code, name));
                for(int i=0; i<7; i++){ // set reserved stock
                    if(name.equals(dvm.products[i].getName())) {
                        int stock = dvm.products[i].getStock(); // stock--
                        int reservedStock = dvm.products[i].getReservedStock(); // reserved_stock++
                        dvm.products[i].setStock(stock-1);
                        dvm.products[i].setReservedStock(reservedStock+1);
                        break;
                    }
                }

                break;
            case 8:
                for(int i=0; i<20; i++){
                    if(dvm.products[i].getName().equals(modifyPrice.getA())){
                        dvm.products[i].setPrice(modifyPrice.getB());
                        break;
                    }
                }
                break;
        }
    }
}
