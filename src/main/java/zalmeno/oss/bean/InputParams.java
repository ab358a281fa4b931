package zalmeno.oss.bean;

/**
 * A parameter of SignDocRequest; its name is a ParamsEnum code.
 */
public class InputParams extends Info {

}
