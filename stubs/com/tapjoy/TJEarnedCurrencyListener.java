/* Stand-in for the Tapjoy SDK's earned-currency listener (the real SDK isn't rebuilt). */
package com.tapjoy;

public interface TJEarnedCurrencyListener {
    void onEarnedCurrency(String currencyName, int amount);
}
