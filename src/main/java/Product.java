/**
 * One product slot of a machine: whether it is on sale, its stock, the units held for prepaid
 * codes, its price, its image path, its id and its name.
 */
public class Product {
    private boolean sale;
    private int stock;
    private int reservedStock;
    private int price;
    private String image;
    private int id;
    private String name;

    /**
     * Arguments follow the order of an items-file line: "true 4 0 1100 src/images/placeholder.png
     * 3 환타" is on sale, 4 in stock, 0 reserved, price 1100, id 3.
     */
    public Product(boolean sale, int stock, int reservedStock, int price, String image, int id, String name){
        this.sale = sale;
        this.stock = stock;
        this.reservedStock = reservedStock;
        this.price = price;
        this.image = image;
        this.id = id;
        this.name = name;
    }

    public boolean getSale(){ return sale; }

    public int getStock(){ return stock; }

    public int getReservedStock(){ return reservedStock; }

    public int getPrice(){ return price; }

    public String getImage(){ return image; }

    public int getId(){ return id; }

    public String getName(){ return name; }

    /**
     * Setters store any value given, with no range check.
     */
    public void setSale(boolean sale){ this.sale = sale; }

    public void setStock(int stock){ this.stock = stock; }

    public void setReservedStock(int reservedStock){ this.reservedStock = reservedStock; }

    public void setPrice(int price){ this.price = price; }
}
