package com.tornelia.icedroidplus.core.global.domain;

import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Currency;

/**
 * Wrapper class around BigDecimal for amounts of money.
 * Performs internal rounding so that any BigDecimal
 * passed as a parameter is converted to a monetary
 * amount if necessary.
 */
public class Money {

    /**
     * The amount of money. The constructors give it a
     * scale of two.
     */
    public BigDecimal amount;

    /**
     * Creates a monetary amount set to zero
     * (with a scale of two).
     */
    public Money() {
        this.amount = new BigDecimal(0).setScale(2, RoundingMode.HALF_UP);
    }

    public Money(int amount) {
        this.amount = new BigDecimal(amount).setScale(2, RoundingMode.HALF_UP);
    }

    public Money(String amount) {
        // Throws NumberFormatException for text that is not a decimal number.
        this.amount = new BigDecimal(amount).setScale(2, RoundingMode.HALF_UP);
    }

    public Money(BigDecimal decimal) {
        // Rebuilt from its string form and rounded half-up, e.g. 1.005 becomes 1.01.
        this.amount = new BigDecimal(decimal.toString()).setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * Determines if the given value represents a whole number.
     *
     * @param value The value to be checked.
     * @return Whether the value is a whole number (ends in .00).
     */
    private static boolean isWhole(BigDecimal value) {
        // Examples: 5.00 strips to 5 (scale 0) and counts as whole; 5.10 strips to 5.1 and does
        // not. Zero is tested separately because stripTrailingZeros on a zero keeps its scale on
        // older Java versions.
        return value.signum() == 0 || value.scale() <= 0 || value.stripTrailingZeros().scale() <= 0;
    }

    /**
     * Formats amount with a currency symbol and decimals where applicable.
     *
     * @return The formatted amount
     */
    final public String formatAmount() {
        BigDecimal amt = new BigDecimal(this.amount.toString());
        // Throws IllegalArgumentException if the configured currency code is not a known currency.
        Currency currency = Currency.getInstance(GlobalSettings.getInstance().currency);
        final NumberFormat format = NumberFormat.getCurrencyInstance(GlobalSettings.getInstance().getLocale());

        format.setCurrency(currency);
        // Whole amounts show no decimals: 12.00 prints as "$12" in a US locale, while 12.50 prints
        // as "$12.50".
        format.setMaximumFractionDigits(Money.isWhole(amt) ? 0 : currency.getDefaultFractionDigits());
        format.setMinimumFractionDigits(Money.isWhole(amt) ? 0 : currency.getDefaultFractionDigits());

        // Rounds half-up to the format's digit count first, so the formatter's own default
        // half-even rounding never applies. For a currency with no fraction digits, 12.50 becomes
        // 13.
        return format.format(amt.setScale(format.getMaximumFractionDigits(), RoundingMode.HALF_UP));
    }

    /**
     * Returns a new value; this.amount is unchanged.
     */
    public final BigDecimal add(Money other) {
        return this.amount.add(other.amount).setScale(2, RoundingMode.HALF_UP);
    }

    public final BigDecimal add(BigDecimal other) {
        return this.amount.add(other).setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * The product is rounded to two decimals, e.g. 1.25 × 1.25 = 1.5625 becomes 1.56.
     */
    public final BigDecimal multiply(Money other) {
        return this.amount.multiply(other.amount).setScale(2, RoundingMode.HALF_UP);
    }

}
