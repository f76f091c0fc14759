package game.protocol;

// Ordinal lookup table for switches over the payment id case.
class PaymentEnumSwitchMaps {
	/**
	 * Same scheme as the protocol tables: slots by ordinal, 0 for unlisted or missing constants,
	 * and ID_NOT_SET as label 3.
	 */
	static final int[] PAYMENT_ID_CASE = new int[Shop.Order.Payment.IdCase.values().length];
	
	static {
		try {
			PAYMENT_ID_CASE[Shop.Order.Payment.IdCase.PAYPAL_ID.ordinal()] = 1;
		} catch (final NoSuchFieldError e) {
		}
		try {
			PAYMENT_ID_CASE[Shop.Order.Payment.IdCase.PICPAY_ID.ordinal()] = 2;
		} catch (final NoSuchFieldError e) {
		}
		try {
			PAYMENT_ID_CASE[Shop.Order.Payment.IdCase.ID_NOT_SET.ordinal()] = 3;
		} catch (final NoSuchFieldError e) {
		}
	}
}
