/*
 * Turns a DocumentsBean into a sectioned-list entry: a header row built from a flag and a title,
 * or a content row holding one bean.
 */
package com.fenteto.smartpen.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class DocumentsListBean extends SectionEntity<DocumentsBean> {
    public DocumentsListBean(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public DocumentsListBean(DocumentsBean bean) {
        super(bean);
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }
}
