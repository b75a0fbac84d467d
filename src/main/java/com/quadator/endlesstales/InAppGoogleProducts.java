/*
 * Declares callback interfaces for listing products, checking whether something is active, and
 * reporting purchase results.
 */
package com.quadator.endlesstales;

public class InAppGoogleProducts {

    public void getProducts(listingResult listener) {
    }

    public interface listingResult {
    }

    public interface onCheckActive {
        void isActive(boolean isActive);
    }

    public interface onBuy {
        void isSuccesful(boolean isActive);
    }
}
