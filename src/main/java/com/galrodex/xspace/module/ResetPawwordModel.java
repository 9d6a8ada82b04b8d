package com.galrodex.xspace.module;

/**
 * 重置密码
 *
 */
public class ResetPawwordModel extends I_MutiTypesModel {

}
