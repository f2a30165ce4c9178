package com.veldalio.view;

/**
 * Index is zero-based and is never past totalPages - 1.
 */
public interface PageChangeListener {
    /**
     * Fired when page is changed
     * 
     * @param index
     *            index of new page
     * @param totalPages
     *            total number of pages
     * 
     */
    public void onPageChanged(int index, int totalPages);

    /**
     * Fired when flipping back from the first page
     */
    public void onFlipPastFirst();

    /**
     * Fired when flipping on from the last page
     */
    public void onFlipPastLast();
}
