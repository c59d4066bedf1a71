package br.com.mibevel.provider.model;

/**
 * Category of a FAQ entry (its "Category" key); nothing reads its members.
 */
public class FAQCategory {
}
