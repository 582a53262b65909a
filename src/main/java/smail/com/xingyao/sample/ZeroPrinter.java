/*
 * Prints 0 to standard output and exposes a writable static int shared by all instances.
 */
package smail.com.xingyao.sample;

   public class ZeroPrinter {
   	public static int value = 18;
   	public void printZero(){
   		System.out.println(0);
   	}

}
