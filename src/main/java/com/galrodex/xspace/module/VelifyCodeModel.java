package com.galrodex.xspace.module;

/**
 * 校验验证码
 *
 */
public class VelifyCodeModel extends I_MutiTypesModel {

}
