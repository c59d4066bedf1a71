package br.com.mibevel.provider.model;

/**
 * Client of a ticket being opened (IncidentCreateRequest's "Client" key); nothing reads its members.
 */
public class IncidentClient {
}
