package com.fenteto.smartpen.event;

/**
 * 文档有改动, 通知文档列表刷新
 */
public class UpdateDocumensListEvent {
}
