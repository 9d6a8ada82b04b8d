package com.galrodex.xspace.module;

/**
 * 合作交流
 *
 */
public class CommunicationModel extends I_MutiTypesModel {

}
