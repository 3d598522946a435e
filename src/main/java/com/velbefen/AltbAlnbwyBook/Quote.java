/*
 * Carries one quote, or one author summary, between QuoteDatabase and the list screen: the queries
 * fill it through the setters or the eight-argument constructor, and QuoteAdapter reads the
 * author, text, category and file name to draw a row.
 */
package com.velbefen.AltbAlnbwyBook;

import java.io.Serializable;

public class Quote implements Serializable {

    private int quoteId;
    private String quoteText;
    private String authorName;
    private String categoryName;
    private String fileName;
    /**
     * Holds a number as text; only searchAuthors sets it, from the COUNT column, so other quotes
     * leave it null.
     */
    private String count;
    /**
     * Kept as text; getFavoriteQuotes selects only rows whose fav equals '1'.
     */
    private String fav;

    private String partOne;
    private String partTwo;

    /**
     * Takes authorName before quoteText, unlike the field order; getQuoteById passes its columns
     * in this order. count is not a parameter and stays null.
     */
    public Quote(int quoteId, String authorName, String quoteText, String categoryName, String fileName,
                 String fav, String partOne, String partTwo) {
        this.quoteId = quoteId;
        this.authorName = authorName;
        this.quoteText = quoteText;
        this.categoryName = categoryName;
        this.fileName = fileName;
        this.fav = fav;
        this.partOne = partOne;
        this.partTwo = partTwo;
    }

    String getCategoryName() {
        return categoryName;
    }

    String getCount() {
        return count;
    }

    String getFav() {
        return fav;
    }

    String getFileName() {
        return fileName;
    }

    int getId() {
        return quoteId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getPartOne() {
        return partOne;
    }

    public String getPartTwo() {
        return partTwo;
    }

    public String getQuote() {
        return quoteText;
    }

    void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    void setCount(String count) {
        this.count = count;
    }

    void setFav(String fav) {
        this.fav = fav;
    }

    void setFileName(String fileName) {
        this.fileName = fileName;
    }

    void setId(int quoteId) {
        this.quoteId = quoteId;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setPartOne(String partOne) {
        this.partOne = partOne;
    }

    public void setPartTwo(String partTwo) {
        this.partTwo = partTwo;
    }

    public void setQuote(String quote) {
        this.quoteText = quote;
    }

    /**
     * Leaves every field null and quoteId 0 until the setters fill it.
     */
    public Quote() {
    }
}
