/*
 * Lets callers add, count and fetch child elements by index through one contract.
 */
package kr.co.quaderen.data;

public interface MBookPageItemInterface {
    // for Array
    public void addMBookPageItem(MBookObject mItem);
    public int getMBookPageItemSize();
    public MBookObject getMBookPageItem(int nIndex);
}
