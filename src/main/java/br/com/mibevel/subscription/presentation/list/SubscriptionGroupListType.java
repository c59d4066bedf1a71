/*
 * Gson type token for a List of DTOSubscriptionGroup subtypes, so generic lists deserialize with
 * their element type.
 */
package br.com.mibevel.subscription.presentation.list;

import br.com.mibevel.subscription.models.dto.DTOSubscriptionGroup;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class SubscriptionGroupListType extends TypeToken<List<? extends DTOSubscriptionGroup>> {
}
