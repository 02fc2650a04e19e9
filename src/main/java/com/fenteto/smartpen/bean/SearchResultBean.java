/*
 * Pairs a result string with a DocumentsBean; the only constructor needs both, and setters can
 * replace either one later.
 */
package com.fenteto.smartpen.bean;

public class SearchResultBean {

    private String result;
    private DocumentsBean documentsBean;

    public SearchResultBean(String result, DocumentsBean documentsBean) {
        this.result = result;
        this.documentsBean = documentsBean;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public DocumentsBean getDocumentsBean() {
        return documentsBean;
    }

    public void setDocumentsBean(DocumentsBean documentsBean) {
        this.documentsBean = documentsBean;
    }

    @Override
    public String toString() {
        // Embeds the DocumentsBean's own toString output, so this string's format depends on that
        // class.
        return "SearchResultBean{" +
                "result='" + result + '\'' +
                ", documentsBean=" + documentsBean +
                '}';
    }
}
