/**
 * Holds a card's issuer name, number, expiry and security code, set only by the constructor.
 */
public class Card {
    private String company;
    private long number;
    private int expires;
    private int cvc;

    public Card(String company, long number, int expires, int cvc){
        this.company = company;
        this.number = number;
        this.expires = expires;
        this.cvc = cvc;
    }
}
