/**
 * A prepaid code held by the machine that will release the product of that name for it.
 */
public class Code {
    private String code;
    private String productName;

    /**
     * Both values are stored as given; nothing here checks the code's format.
     */
    public Code(String code, String productName){
        this.code = code;
        this.productName = productName;
    }

    public String getCode(){ return code; }

    public String getProductName(){ return productName; }
}
