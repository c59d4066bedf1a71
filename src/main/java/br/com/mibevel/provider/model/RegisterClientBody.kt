package br.com.mibevel.provider.model

/**
 * Body of the register, update and external-login (Facebook, Google) requests: the client's data
 * under the same JSON names as ClientData.
 */
class RegisterClientBody : ClientData()
