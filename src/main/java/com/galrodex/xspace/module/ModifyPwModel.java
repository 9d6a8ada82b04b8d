package com.galrodex.xspace.module;

/**
 * 修改密码
 *
 */
public class ModifyPwModel extends I_MutiTypesModel {

}
