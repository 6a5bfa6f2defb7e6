/**
 * Prints two identification lines, each starting with "@(#)", to standard output.
 */
public class What {
	
 public static void main(String[] args) {
  // The text already ends in "\n", so println leaves an empty line after it.
  System.out.println("@(#)/vobs/crbs/build/lm/emas/troubleshootingLmU troubleshooting jvm "  
     + "erbs_CLIENT_emasSwULm_R0_S22.6\n"  
      + "@(#)CXC1729068/" + "22"  
      + " R13BL ${datetime}"  
      + " 93d6055e-c792da14-a07c\n");  
 }
}
