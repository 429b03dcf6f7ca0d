/*
 * Fits a straight line y = a·x + b by ordinary least squares over the first min(len x, len y)
 * points; train(y) uses the indices 0,1,2,… as x. For y = {1,3,5} this gives a = 2 and b = 1, so
 * predict(3) returns 7.
 */
package com.PrisaTro;

/* 最小二乘法实现直线拟合
 */
public class Theleastsquaremethod {
    public double a;
    public double b;
    /*参与计算的样本数*/
    private int num;
    
    
    public Theleastsquaremethod() {
    }
    
    public void train( double[] y ){
    	double[] x = new double[y.length];
    	for( int i = 0;i < x.length;i++ )
    		x[i] = i;
    	this.train(x, y);
    }
    
    public void train(double[] x , double[] y){
        num = x.length < y.length ? x.length : y.length;
        calCoefficientes(x,y);
    }
    
    /*计算系数*/
    public void calCoefficientes(double[] x , double[] y){
        double sumxy = 0, sumx = 0,sumy = 0,sumx2 = 0;
        for (int i = 0; i < num;i++)
        {
            sumxy += x[i] * y[i];
            sumx += x[i];
            sumy += y[i];
            sumx2 += x[i] * x[i];
        }
        // If every x is equal, the denominator is 0.
        a = (num * sumxy - sumx * sumy) / (num * sumx2 - sumx * sumx);
        b = sumy / num - (a * sumx) / num;
    }
    
    public double predict(double x){
        return a * x + b;
    }
    
   
}
