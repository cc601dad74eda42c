/*
 * Keeps one vending machine's state: twenty product slots, a location string, a numeric id and the
 * list of prepaid codes it holds. Controller and Msg change products and codes directly as well as
 * through these methods. Slot arguments are zero-based. setStock and setReservedStock add a delta
 * rather than assign a value.
 */
import java.util.ArrayList;
import java.util.Vector;

public class DVM {
    String managerCode = "0000";
    Product[] products;
    String location;
    Vector<Code> codes;
    int id;
    Card card1 = new Card("신한", 12341234, 2021, 898);
    Card card2 = new Card("우리", 45674567, 2022, 949);
    Card card3 = new Card("농협", 12345678, 2023, 950);

    public void CardList(){
        ArrayList<Card> CardList = new ArrayList<>();
        CardList.add(card1);
        CardList.add(card2);
        CardList.add(card3);
    }

    public DVM(Product[] products, Vector<Code> code, String location, int id){
        this.products = products;
        // Copies the given vector, so later edits to this machine's codes leave the caller's list
        // alone; the Code objects inside are shared.
        this.codes = new Vector<>(code);
        this.location = location;
        this.id = id;
    }
    /**
     * Matches codes by string equality; a code that is not in the list leaves it unchanged.
     */
    public void deleteCode(String code){  // product delete
        for(int i=0; i<codes.size(); i++){
            if(codes.get(i).getCode().equals(code)){
                codes.remove(i);
                System.out.println("(DVM) : in deleteCode, code removed : " + code);
            }
        }
    }
    public String getLocation(){
        return location;
    }

    /**
     * stock is added, not assigned: a slot with stock 3 becomes 1 after setStock(i, -2).
     */
    public void setStock(int selectedProduct, int stock){
        System.out.println("(DVM) : before Stock change: "+ products[selectedProduct].getStock());
        products[selectedProduct].setStock(products[selectedProduct].getStock() + stock);
        System.out.println("(DVM) after stock change : " + products[selectedProduct].getStock());
    }
    /**
     * Finds the code, takes its product name and adds resStock to the reserved stock of every slot
     * with that name. A negative resStock releases units, and an unknown code changes nothing.
     */
    public void setReservedStock(String code, int resStock){
        System.out.println("(DVM) : 입력된 code : " + code);

        for(int i=0; i< codes.size(); i++){
            if(codes.get(i).getCode().equals(code)){
                System.out.println("(DVM) : 코드가 매칭 되었음 : " + code);

                String name = codes.get(i).getProductName();

                for(int j=0; j<20; j++){
                    if((products[j].getName().equals(name))){
                        System.out.println("(DVM) : 이름이 매칭 되었음 : " + name);
                        System.out.println("(DVM) : before reservedStock : "+ products[j].getReservedStock());
                        products[j].setReservedStock(products[j].getReservedStock() + resStock);
                        System.out.println("(DVM) : after reservedStock : "+ products[j].getReservedStock());
                    }
                }
            }
        }
    }
    public int getStock(int selectedProduct){return products[selectedProduct].getStock();}

    public int getReservedStock(int selectedProduct){ return products[selectedProduct].getReservedStock(); }

    public void setPrice(int selectedProduct, int price){ products[selectedProduct].setPrice(price); }

    public void setSale(int selectedProduct, boolean sale){ products[selectedProduct].setSale(sale); }
}
