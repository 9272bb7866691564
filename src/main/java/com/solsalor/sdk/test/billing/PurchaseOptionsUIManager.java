package com.solsalor.sdk.test.billing;

/**
 * Hands the tester's choice in the purchase options view on to the purchase in progress
 */
class PurchaseOptionsUIManager {

    interface OnOutcome {
        void onOutcome(Object outcome);
    }

    private final OnOutcome onOutcome;

    PurchaseOptionsUIManager(OnOutcome onOutcome) {
        this.onOutcome = onOutcome;
    }

    void simulatePurchaseClick(String optionLabel) {
        onOutcome.onOutcome(PurchaseOptions.INSTANCE.outcomeOf(optionLabel));
    }
}
